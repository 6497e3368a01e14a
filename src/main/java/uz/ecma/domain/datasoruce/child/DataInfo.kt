/*
 * Callbacks a request reports to: one outcome, then finally.
 */
package uz.ecma.domain.datasoruce.child

interface DataInfo<T> {
    suspend fun success(data: T)
    suspend fun error(e: String)
    suspend fun exception(e: Exception)
    suspend fun finally()
}
