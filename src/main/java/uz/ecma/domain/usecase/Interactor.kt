/*
 * Gives the data update one entry point over the version and operator repositories plus the stored
 * version. Each method only delegates, so callbacks come straight from the repositories.
 */
package uz.ecma.domain.usecase

import javax.inject.Inject

import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.OperatorRepository

/** What the data update needs: the API's database version, the stored one and the operator reload. */
class Interactor @Inject constructor(
    private val databaseVersionRepository: DatabaseVersionRepository,
    private val operatorRepository: OperatorRepository,
    private val localStorage: LocalStorage
) {
    /**
     * Backed by LocalStorage.databaseVersion, which is 0 until first set and persists across app
     * restarts.
     */
    var storedVersion: Int
        get() = localStorage.databaseVersion
        set(value) {
            localStorage.databaseVersion = value
        }

    suspend fun getDatabaseVersion(dataInfo: DataInfo<DatabaseVersion>) =
        databaseVersionRepository.getDataList(dataInfo)

    suspend fun reloadOperators(dataInfo: DataInfo<List<Operator>>) = operatorRepository.getData(dataInfo)
}
