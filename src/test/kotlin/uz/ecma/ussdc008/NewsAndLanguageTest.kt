/*
 * Checks that the news screen lists the two served items and that confirming an item's dialog
 * opens its link. It also checks that each language button saves its language and brings home back
 * translated.
 */
package uz.ecma.ussdc008

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.models.enams.Language

class NewsAndLanguageTest : AppTest() {
    @Test
    fun newsListsTheApiNewsAndTheDialogOpensTheLink() {
        launch()
        click(R.id.news)
        val row = firstListRow(2)
        assertEquals("Yangi tarif", row.findViewById<TextView>(R.id.name).text.toString())

        // A tap on the card opens an AlertDialog, and its positive button starts an ACTION_VIEW
        // intent for the item's link.
        click(row.findViewById(R.id.card))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://news.example/uz/1", link.dataString)
    }

    @Test
    fun choosingALanguageShowsHomeInIt() {
        launch()
        // Russian and then English are chosen in turn, each from the settings screen opened from
        // home.
        for ((button, language, internet) in listOf(
            Triple(R.id.languageRu, Language.RUS, "Интернет пакеты"),
            Triple(R.id.languageEn, Language.ENGLISH, "Internet packages")
        )) {
            click(R.id.settingsMain)
            click(button)
            // A new LocalStorage reads back what LanguageScreen stored.
            assertEquals(language, LocalStorage(activity).language)
            // The activity is recreated, so the label is polled until the rebuilt home shows the
            // translated text.
            waitFor { activity.findViewById<TextView>(R.id.textView24)?.text == internet }
        }
    }
}
