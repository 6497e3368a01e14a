/*
 * Declares the data contracts, implemented in the data package and bound in DataModule. Except for
 * the SIM queries and the stored operator list, results come back through DataInfo callbacks, not
 * return values.
 */
package uz.ecma.domain.repository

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

interface DatabaseVersionRepository {
    suspend fun getDataList(dataInfo: DataInfo<DatabaseVersion>)
}

interface MenuRepository {
    suspend fun getData(dataInfo: DataInfo<List<Menu>>)
}

interface OperatorRepository {
    /** The operators kept on the phone; empty until [getData] has stored them. */
    fun getList(): List<Operator>

    /** Fetches the operators from the API and stores them before [DataInfo.success]. */
    suspend fun getData(dataInfo: DataInfo<List<Operator>>)
}

interface TokenRepository {
    suspend fun postToken(body: TokenBody, dataInfo: DataInfo<Token>)
}

interface NewsRepository {
    suspend fun getData(dataInfo: DataInfo<List<News>>)
}

/**
 * A two-step lookup: list an operator's categories, then fetch one category's entries by its id.
 */
interface ServiceRepository {
    suspend fun getCategories(operatorId: Int, dataInfo: DataInfo<List<ServiceCategory>>)
    suspend fun getServices(categoryId: Int, dataInfo: DataInfo<List<Service>>)
}

/**
 * The same two steps as ServiceRepository, for SMS packages.
 */
interface SmsRepository {
    suspend fun getCategories(operatorId: Int, dataInfo: DataInfo<List<SmsCategory>>)
    suspend fun getPackages(categoryId: Int, dataInfo: DataInfo<List<Sms>>)
}

/**
 * In SimCards the list is read at construction only when READ_PHONE_STATE is already granted;
 * otherwise it stays empty until listCard runs.
 */
interface SimCardRepository {
    val simCards: List<android.telephony.SubscriptionInfo>
    fun isHave(operatorName: String): Boolean
    fun getSlotNumber(operatorName: String): Int
}
