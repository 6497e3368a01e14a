package uz.ecma.ussdc008

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import uz.ecma.stub.ApiStub
import uz.ecma.ussdc008.ui.main.MainActivity

/** Starts the API stand-in and MainActivity as the app starts it; closes both after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startStub() {
        ApiStub.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    }

    @After
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        FirebaseApp.clearInstancesForTest()
    }

    /** Starts the app and waits until home lists the operators. */
    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home().adapter?.itemCount ?: 0 > 0 }
        // Drops the permission request, so that tests see only the activities that they start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return activity
    }

    fun home() = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)!!

    fun destination() = activity.controller.currentDestination!!.id

    /** Waits for the open list screen's first row, checks that the list holds [count] rows, and returns the row. */
    fun firstListRow(count: Int): View {
        fun list() = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals(count, list()!!.adapter!!.itemCount)
        return list()!!.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** Runs the main looper until [done] holds, while the IO threads and the stub answer. */
    fun waitFor(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun click(id: Int) = click(activity.findViewById<View>(id)!!)

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view with [id] in home's row at [position]. */
    fun homeRow(position: Int, id: Int): View {
        waitFor { home().findViewHolderForAdapterPosition(position) != null }
        return home().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)!!
    }
}
