/*
 * Checks the backend's data version and, on a mismatch, refetches the operator list, recording the
 * new version only after that list is stored; every failure is just logged.
 */
package uz.ecma.ussdc008.services

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Operator
import uz.ecma.domain.usecase.Interactor
import uz.ecma.ussdc008.util.myLog

/** Reloads the stored operators when the API's database version differs from the stored one. */
class UpdateDB(private val interactor: Interactor) {
    /**
     * Suspends until both requests finish, since each nested callback runs inside request.
     */
    suspend fun updateVersion() {
        interactor.getDatabaseVersion(object : DataInfo<DatabaseVersion> {
            override suspend fun success(data: DatabaseVersion) {
                // E.g. with 3 stored and 4 from the API, it reloads and stores 4. A failed reload
                // leaves 3, so the next call retries. Stored 0 is the default, so any other
                // version triggers the first load.
                if (data.version != interactor.storedVersion)
                    interactor.reloadOperators(object : DataInfo<List<Operator>> {
                        // The new version is kept only once its operators are stored.
                        override suspend fun success(operators: List<Operator>) {
                            interactor.storedVersion = data.version
                        }

                        override suspend fun error(e: String) = myLog(e)
                        override suspend fun exception(e: Exception) = myLog(e.toString())
                        override suspend fun finally() {}
                    })
            }

            override suspend fun error(e: String) = myLog(e)
            override suspend fun exception(e: Exception) = myLog(e.toString())
            override suspend fun finally() {}
        })
    }
}
