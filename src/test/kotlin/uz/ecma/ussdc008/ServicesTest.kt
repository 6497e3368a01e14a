/*
 * Both tests follow one path. They open a screen from home, wait for a two-row list, check the
 * first row's title, tap its card and read the dialled code from the ACTION_CALL intent.
 */
package uz.ecma.ussdc008

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Services and SMS packages: the current operator's first category, and a tap dials the code. */
class ServicesTest : AppTest() {
    private fun openFirstPageAndDial(button: Int, title: Int, card: Int, expectedTitle: String, expectedCode: String) {
        launch()
        click(button)
        // The count of 2 is the number of items in the current operator's first category in the
        // served data.
        val row = firstListRow(2)
        assertEquals(expectedTitle, row.findViewById<TextView>(title).text.toString())

        click(row.findViewById(card))
        val call = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // schemeSpecificPart decodes the tel: URI, so the result compares directly with the plain
        // code that RunUssd encoded.
        assertEquals(expectedCode, call.data!!.schemeSpecificPart)
    }

    @Test
    fun servicesPageTheOperatorsCategoriesAndDial() =
        openFirstPageAndDial(R.id.xizmatlar_view2, R.id.ussdTitlesServices, R.id.cardService, "Mening raqamim", "*110*1#")

    @Test
    fun smsPackagesPageTheOperatorsCategoriesAndDial() =
        openFirstPageAndDial(R.id.sms_view2, R.id.titleSMS, R.id.cardSms, "100 SMS", "*104*1#")
}
