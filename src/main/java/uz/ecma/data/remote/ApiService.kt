/*
 * Describes the backend's HTTP endpoints for Retrofit and funnels every call through one helper
 * that turns a Response into DataInfo callbacks. Paths are relative to the base URL set where the
 * Retrofit instance is built, and id arguments become query parameters, e.g. getServices(7)
 * requests services?categoryId=7.
 */
package uz.ecma.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.News
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.Service
import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.models.Sms
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.models.Token
import uz.ecma.domain.models.TokenBody

/**
 * Each method returns Response rather than the body, so a non-2xx status comes back as a value
 * instead of a thrown HttpException.
 */
interface ApiService {
    @GET("operators")
    suspend fun getOperators(): Response<List<Operator>>

    @GET("menu")
    suspend fun getMenu(): Response<List<Menu>>

    @GET("version")
    suspend fun getDatabaseVersion(): Response<DatabaseVersion>

    @POST("token")
    suspend fun postToken(@Body body: TokenBody): Response<Token>

    @GET("news")
    suspend fun getNews(): Response<List<News>>

    @GET("service-categories")
    suspend fun getServiceCategories(@Query("operatorId") operatorId: Int): Response<List<ServiceCategory>>

    @GET("services")
    suspend fun getServices(@Query("categoryId") categoryId: Int): Response<List<Service>>

    @GET("sms-categories")
    suspend fun getSmsCategories(@Query("operatorId") operatorId: Int): Response<List<SmsCategory>>

    @GET("sms")
    suspend fun getSms(@Query("categoryId") categoryId: Int): Response<List<Sms>>
}

/**
 * Runs one API call and reports it to [dataInfo]: the body to success, an HTTP failure to error, a
 * thrown one (no network, unknown host) to exception, then finally.
 */
suspend fun <T> request(dataInfo: DataInfo<T>, call: suspend () -> Response<T>) {
    try {
        val response = call()
        val body = response.body()
        // A 2xx with an empty body also goes to error, e.g. as "204" followed by the status
        // message.
        if (response.isSuccessful && body != null) dataInfo.success(body)
        else dataInfo.error("${response.code()} ${response.message()}")
    } catch (e: Exception) {
        // This also catches anything thrown by the success or error callback itself, which then
        // reaches exception after that first callback ran.
        dataInfo.exception(e)
    } finally {
        dataInfo.finally()
    }
}
