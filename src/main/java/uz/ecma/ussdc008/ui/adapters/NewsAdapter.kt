/*
 * Binds News items into list rows that show the date, the name and description in the chosen
 * language, and a remote image. Tapping a row's card opens a dialog, and its positive button opens
 * the item's URL in that language through an ACTION_VIEW intent. The language field is read at
 * bind time, so changing it only affects rows bound afterwards.
 */
package uz.ecma.ussdc008.ui.adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_news.view.*
import uz.ecma.domain.models.News
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.SuperAdapter

/**
 * The lambdas passed to SuperAdapter treat items with equal ids as the same item and whole-object
 * equality as unchanged content.
 */
class NewsAdapter(
    var context: Context,
    var imageUrl: String?,
    var language: Language,
    var image: Drawable
) : SuperAdapter<News>(R.layout.item_news, { oldItem, newItem -> oldItem.id == newItem.id }, { oldItem, newItem -> oldItem == newItem }) {

    override fun bind(t: News, view: View, adapterPosition: Int) {
        view.time.text = t.date
        view.name.text = t.getNameByLang(language)
        view.description.text = t.descriptionByLang(language)
        // Every row loads the same imageUrl, and image is shown until the load finishes.
        Glide.with(context).load("http://media-host.example/$imageUrl").placeholder(image).into(view.img)

        // If an item has no name in the chosen language, bind throws.
        val nameByLang = t.getNameByLang(language)
            ?: throw NullPointerException()
        val description = t.descriptionByLang(language)
        val url = t.urlByLang(language)
        // The dialog uses the name, description and URL captured at the last bind of this row.
        view.card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle(nameByLang)
                builder.setMessage(description)

                builder.setNegativeButton(context.resources.getString(R.string.orqaga), null)
                builder.setPositiveButton(
                    context.resources.getString(R.string.batafsil),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            context.startActivity(intent)
                        }
                    })
                builder.show()
            }
        })
    }
}
