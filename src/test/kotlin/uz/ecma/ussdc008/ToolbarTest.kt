/*
 * Tests the toolbar and drawer. The cases are USSD buttons dialling through the slot of the SIM
 * that carries the current operator, a toast when no such SIM exists, a plain dial when no
 * permission was granted, share, link and app-store intents, and navigation from the drawer and
 * toolbar. simCards sets the active subscriptions, and nextStarted takes the next started intent
 * from the application's shadow.
 */
package uz.ecma.ussdc008

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import uz.ecma.ussdc008.ui.main.OpenPaymeClickListener
import uz.ecma.ussdc008.util.RunUssd

class ToolbarTest : AppTest() {
    /**
     * This is the Robolectric application, whose shadow records the started activities.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Each carrier becomes an active subscription whose slot is its argument position, with ids
     * starting at 1. For example, ("Ucell", "Beeline") gives ids 1 and 2 in slots 0 and 1.
     */
    private fun simCards(vararg carriers: String) =
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            *carriers.mapIndexed { slot, carrier ->
                SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot).setCarrierName(carrier)
                    .buildSubscriptionInfo()
            }.toTypedArray()
        )

    @Test
    fun ussdButtonsDialThroughTheOperatorsSimSlot() {
        // The permission is granted before launch, so the SIM list can be read from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The current operator's carrier sits in slot 1, and that is the value the call's slot
        // extra must carry.
        simCards("Ucell", "Beeline")
        launch()
        click(R.id.internetBtn)
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("*102#", call.data!!.schemeSpecificPart)
        // -1 is the default, so a missing extra fails the check.
        assertEquals(1, call.getIntExtra(RunUssd.EXTRA_SLOT, -1))
    }

    @Test
    fun withoutTheOperatorsSimOnlyAToastShows() {
        simCards("Ucell")
        launch()
        // The permission result is delivered by hand after launch, so the SIM check runs as
        // granted and finds no SIM for the current operator.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        click(R.id.balansBtn)
        // Nothing is started, and only the toast reports the missing SIM.
        assertNull(nextStarted())
        assertEquals("Sizning telefoningizda Beeline sim kartasi mavjud emas", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withNoSimListThePlainCallDials() {
        // With no permission and no subscriptions, the balance button takes the plain dial without
        // the slot extra.
        launch()
        click(R.id.balansBtn)
        val call = nextStarted()!!
        assertEquals("*100#", call.data!!.schemeSpecificPart)
        assertFalse(call.hasExtra(RunUssd.EXTRA_SLOT))
    }

    @Test
    fun shareTelegramAndPaymeOpenTheirApps() {
        launch()
        click(R.id.share)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose text is the store link.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://play.google.com/store/apps/details?id=uz.ecma.ussdc008", shared.getStringExtra(Intent.EXTRA_TEXT))

        // The telegram and open_payme buttons appear only once the menu list is filled, so the
        // test waits for it.
        waitFor { activity.menuList.isNotEmpty() }
        click(R.id.telegram)
        assertEquals("https://t.me/ussd_helper_bot", nextStarted()!!.dataString)

        // With the package not installed, the button opens the store page for that package.
        click(R.id.open_payme)
        assertEquals("market://details?id=${OpenPaymeClickListener.PAYME}", nextStarted()!!.dataString)

        val payme = ComponentName(OpenPaymeClickListener.PAYME, "${OpenPaymeClickListener.PAYME}.Main")
        // Installing the package with a launcher activity makes the same button start that
        // activity instead.
        shadowOf(app.packageManager).run {
            installPackage(PackageInfo().apply { packageName = payme.packageName })
            addActivityIfNotPresent(payme)
            addIntentFilterForActivity(payme, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        click(R.id.open_payme)
        assertEquals(payme, nextStarted()!!.component)
    }

    @Test
    fun drawerItemsAndToolbarButtonsNavigate() {
        launch()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The navigation icon has no id, so it is found as the toolbar's first ImageButton child.
        click((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton })
        // The drawer slides while it is drawn; computeScroll moves it as a frame would.
        fun drawerOpen() = activity.drawerLayout.run { computeScroll(); isDrawerOpen(GravityCompat.START) }
        waitFor { drawerOpen() }
        // performIdentifierAction fires the drawer item as a tap would, and the drawer then closes
        // while the destination changes.
        activity.findViewById<NavigationView>(R.id.navigationViewMain)!!.menu.performIdentifierAction(R.id.smsPackagesScreen, 0)
        assertEquals(R.id.smsPackagesScreen, destination())
        waitFor { !drawerOpen() }

        // Each toolbar button is clicked from wherever the previous step left the app, and it must
        // reach its own screen.
        for ((button, screen) in listOf(R.id.cabinetBtn to R.id.contactScreen, R.id.filter to R.id.filterTariffScreen)) {
            click(button)
            assertEquals(screen, destination())
        }
        // After all this navigation the activity still reports a current operator.
        assertTrue(activity.checkCurrentOperator())
    }
}
