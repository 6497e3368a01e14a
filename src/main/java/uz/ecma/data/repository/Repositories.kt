/*
 * Implements the domain repositories on top of ApiService: each method hands its DataInfo and one
 * API call to request, which does the network work and fires the callbacks. Only the operator
 * repository keeps state. It writes fetched operators into LocalStorage before telling the caller
 * and reads them back from there for getList.
 */
package uz.ecma.data.repository

import javax.inject.Inject

import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.data.remote.ApiService
import uz.ecma.data.remote.request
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
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.ServiceRepository
import uz.ecma.domain.repository.SmsRepository
import uz.ecma.domain.repository.TokenRepository

/**
 * These classes hold no state of their own, so a new instance per injection behaves the same as a
 * shared one.
 */
class DatabaseVersionRepositoryImpl @Inject constructor(private val api: ApiService) : DatabaseVersionRepository {
    override suspend fun getDataList(dataInfo: DataInfo<DatabaseVersion>) = request(dataInfo) { api.getDatabaseVersion() }
}

class MenuRepositoryImpl @Inject constructor(private val api: ApiService) : MenuRepository {
    override suspend fun getData(dataInfo: DataInfo<List<Menu>>) = request(dataInfo) { api.getMenu() }
}

class TokenRepositoryImpl @Inject constructor(private val api: ApiService) : TokenRepository {
    override suspend fun postToken(body: TokenBody, dataInfo: DataInfo<Token>) =
        request(dataInfo) { api.postToken(body) }
}

class NewsRepositoryImpl @Inject constructor(private val api: ApiService) : NewsRepository {
    override suspend fun getData(dataInfo: DataInfo<List<News>>) = request(dataInfo) { api.getNews() }
}

/**
 * Categories are fetched by operator id and services by category id, so a caller lists categories
 * first and then asks for one of their ids.
 */
class ServiceRepositoryImpl @Inject constructor(private val api: ApiService) : ServiceRepository {
    override suspend fun getCategories(operatorId: Int, dataInfo: DataInfo<List<ServiceCategory>>) =
        request(dataInfo) { api.getServiceCategories(operatorId) }

    override suspend fun getServices(categoryId: Int, dataInfo: DataInfo<List<Service>>) =
        request(dataInfo) { api.getServices(categoryId) }
}

class SmsRepositoryImpl @Inject constructor(private val api: ApiService) : SmsRepository {
    override suspend fun getCategories(operatorId: Int, dataInfo: DataInfo<List<SmsCategory>>) =
        request(dataInfo) { api.getSmsCategories(operatorId) }

    override suspend fun getPackages(categoryId: Int, dataInfo: DataInfo<List<Sms>>) =
        request(dataInfo) { api.getSms(categoryId) }
}

class OperatorRepositoryImpl @Inject constructor(
    private val api: ApiService,
    private val localStorage: LocalStorage
) : OperatorRepository {
    /**
     * Decodes the stored JSON on every call, so it reflects the latest successful getData and is
     * empty before the first one.
     */
    override fun getList() = localStorage.operators

    /**
     * Wraps the caller's DataInfo so that only success gains an extra step; the other three
     * callbacks pass straight through.
     */
    override suspend fun getData(dataInfo: DataInfo<List<Operator>>) = request(object : DataInfo<List<Operator>> {
        override suspend fun success(data: List<Operator>) {
            // Stored before forwarding, so a caller reacting to success already finds the new list
            // in getList.
            localStorage.operators = data
            dataInfo.success(data)
        }

        override suspend fun error(e: String) = dataInfo.error(e)
        override suspend fun exception(e: Exception) = dataInfo.exception(e)
        override suspend fun finally() = dataInfo.finally()
    }) { api.getOperators() }
}
