/*
 * Shows operators as tappable cards and hides the one that CurrentOperator holds as selected. A
 * tap reports the operator and the row position it had when it was bound. Each card's placeholder
 * bitmap comes from a list that is indexed by operator id.
 */
package uz.ecma.ussdc008.ui.adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_company.view.*
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.SuperAdapter

class RCompanyAdapter(
    private val context: Context,
    private val image: List<Bitmap>,
    private val color: List<Int>,
    private val currentOperator: CurrentOperator,
    val operatorListener: (Operator, Int) -> Unit
) : SuperAdapter<Operator>(R.layout.item_company, { oldItem, newItem -> oldItem.id == newItem.id }, { oldItem, newItem -> oldItem == newItem }) {


    override fun bind(t: Operator, view: View, adapterPosition: Int) {
        // the currently selected operator is kept in place but not shown
        if (currentOperator.operator?.id == t.id) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
        }

        // adapterPosition is captured here, so the listener reports the position from the last
        // bind.
        view.cardOperator.setOnClickListener {
            operatorListener.invoke(t, adapterPosition)
        }
        val system = Resources.getSystem()
        // Ids act as 1-based indexes into image, so id 1 uses image[0]. A null id throws, and an
        // id greater than image.size goes out of range.
        val id = t.id ?: throw NullPointerException()

        val drawable: Drawable = BitmapDrawable(system, image[id - 1])

        // The bundled bitmap shows until the remote image loads.
        Glide.with(view.context).load("http://media-host.example/${t.image}").placeholder(drawable)
            .into(view.imageCompanyR)

    }
}
