/*
 * Drives home in the launched app. It chooses an operator from the home list, follows the six home
 * buttons out and back, and uses the balance button on a HomeScreen added by hand, both before and
 * after its view model loads. Every check reads the one activity, so the current operator and the
 * visible views can be compared across screens.
 */
package uz.ecma.ussdc008

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import uz.ecma.ussdc008.ui.main.home.HomeScreen

class HomeTest : AppTest() {
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    private fun menuList() = activity.findViewById<View>(R.id.menu_list)!!.visibility

    @Test
    fun choosingAnOperatorMakesItCurrentEverywhere() {
        launch()
        // Row 1 holds the second served operator, whose id the test later expects to be 2.
        click(homeRow(1, R.id.item_center_icon))

        assertEquals("Ucell", activity.currentOperator.operator!!.name)
        assertEquals("Ucell", text(R.id.textCompany))
        assertEquals("Ucell", text(R.id.textOperatorHead))
        // The highlight updates after the click, so it is polled, and then the first row's
        // highlight must be gone.
        waitFor { homeRow(1, R.id.item_center_bac).visibility == View.VISIBLE }
        assertEquals(View.GONE, homeRow(0, R.id.item_center_bac).visibility)

        // Leaving home and coming back checks that the chosen operator survives navigation.
        click(R.id.xizmatlar_view2)
        activity.onBackPressed()
        waitFor { destination() == R.id.navigation_home && text(R.id.textCompany) == "Ucell" }
        assertEquals(2, activity.currentOperator.operator!!.id)
    }

    @Test
    fun homeButtonsOpenTheirScreensAndBackReturnsHome() {
        launch()
        val buttons = mapOf(
            R.id.internet_view2 to R.id.internetScreen, R.id.ussd_view2 to R.id.ussdCodesScreen,
            R.id.tarif_view2 to R.id.tariffPlansScreen, R.id.xizmatlar_view2 to R.id.serviceCategoryScreen,
            R.id.daqiqa_view2 to R.id.daqiqaCategoryScreen, R.id.sms_view2 to R.id.smsPackagesScreen
        )
        // Even entries return with system back and odd ones with the home button, so the six
        // screens cover both paths.
        buttons.entries.forEachIndexed { index, (button, screen) ->
            click(button)
            assertEquals(screen, destination())
            // Every screen opened here hides the menu list, and home shows it again.
            assertEquals(View.GONE, menuList())
            if (index % 2 == 0) activity.onBackPressed() else click(R.id.buttonHome)
            waitFor { destination() == R.id.navigation_home }
            assertEquals(View.VISIBLE, menuList())
        }
    }

    @Test
    fun balanceOnThePagerHomeWaitsForTheOperators() {
        launch()
        val screen = HomeScreen()
        // commitNow attaches the fragment at once, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val balance = screen.requireView().findViewById<View>(R.id.balansBtn)!!
        balance.performClick()
        // While the operators are not loaded yet, the click shows no toast.
        assertNull(ShadowToast.getLatestToast())
        // init is called by hand, and the pager adapter appearing marks that loading is done.
        screen.homeViewModel.init()
        waitFor { screen.requireView().findViewById<ViewPager>(R.id.operator_container).adapter != null }
        balance.performClick()
        // Once loading is done, the same click reports that no SIM for the current operator is
        // present, because this test sets up none.
        assertEquals("Sizning telefoningizda Beeline sim kartasi mavjud emas", ShadowToast.getTextOfLatestToast())
    }
}
