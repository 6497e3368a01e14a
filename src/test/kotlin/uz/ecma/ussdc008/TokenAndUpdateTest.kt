/*
 * Checks what the app exchanges with ApiStub. The app posts a token on start, and an update
 * broadcast asks for the version and refetches operators only when that version differs from the
 * stored one.
 */
package uz.ecma.ussdc008

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.stub.ApiStub

class TokenAndUpdateTest : AppTest() {
    @Test
    fun theFallbackTokenReachesTheApiWithoutGoogleServers() {
        launch()
        // The token is posted after launch without blocking it, so the test polls for it.
        waitFor { ApiStub.tokens.isNotEmpty() }
        assertEquals(listOf("AGsuy134DJt78gIWikas5a162u3ryweyr8923rkjdfie"), ApiStub.tokens)
    }

    @Test
    fun updateBroadcastReloadsOperatorsOnlyWhenTheVersionChanged() {
        launch()
        val storage = LocalStorage(activity)
        waitFor { storage.databaseVersion == 1 }
        (ApiStub.data["operators"].asJsonArray[0] as JsonObject).addProperty("name", "Beeline UZ")
        fun update() {
            // Clearing the requests lets each update wait only for its own version request.
            ApiStub.requests.clear()
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("update").putExtra("update_table", true))
            waitFor { "version" in ApiStub.requests }
        }

        update()
        // The sleep gives any operators request time to arrive before the test asserts that none
        // came.
        Thread.sleep(300)
        assertFalse("operators" in ApiStub.requests)
        assertEquals("Beeline", storage.operators[0].name)

        // Raising the served version to 2 makes the next update refetch, which picks up the
        // renamed first operator.
        ApiStub.data.add("version", JsonObject().apply { addProperty("version", 2) })
        update()
        waitFor { storage.databaseVersion == 2 }
        assertEquals("Beeline UZ", storage.operators[0].name)
    }
}
