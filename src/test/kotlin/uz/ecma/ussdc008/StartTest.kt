/*
 * Checks the first start: the three served operators reach home and LocalStorage in their served
 * order, and the operator with id 1 becomes current.
 */
package uz.ecma.ussdc008

import org.junit.Assert.assertEquals
import org.junit.Test
import uz.ecma.data.local.preference.LocalStorage

class StartTest : AppTest() {
    @Test
    fun startLoadsOperatorsFromApiIntoStorageAndHome() {
        launch()
        assertEquals(3, home().adapter!!.itemCount)
        val stored = LocalStorage(activity).operators
        assertEquals(listOf("Beeline", "Ucell", "Mobiuz"), stored.map { it.name })
        assertEquals(1, activity.currentOperator.operator!!.id)
    }
}
