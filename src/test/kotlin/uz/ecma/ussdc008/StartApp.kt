package uz.ecma.ussdc008

import android.widget.TextView
import org.junit.Test
import uz.ecma.ussdc008.ui.adapters.RCompanyAdapterThree

/**
 * The start command (README): MainActivity under Robolectric with the API stand-in running; prints
 * what home shows. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text
        println("Operators: " + (home().adapter as RCompanyAdapterThree).currentList.map { it.name })
        println("Chosen operator: " + text(R.id.textCompany))
        val buttons = listOf(R.id.textView24, R.id.textView25, R.id.textView26, R.id.textView27, R.id.textView28, R.id.textView29)
        println("Home buttons: " + buttons.map { text(it) })
    }
}
