/*
 * Draws each operator as a stacked row whose colors all come from the currently selected operator.
 * The selected row is marked by a visible center piece and a background in the screen color.
 * Binding needs CurrentOperator to hold an operator with a non-null id, because every row forces
 * that id. Taps on the center icon report the operator and its position from bind time.
 */
package uz.ecma.ussdc008.ui.adapters

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_temp.view.*
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.SuperAdapter

/**
 * Both image and color are indexed by operator id minus one, so each list needs an entry for every
 * id.
 */
class RCompanyAdapterThree(
    private val image: List<Bitmap>,
    private val color: List<Int>,
    private val currentOperator: CurrentOperator,
    val operatorListener: (Operator, position: Int) -> Unit
) : SuperAdapter<Operator>(R.layout.item_temp, { oldItem, newItem -> oldItem.id == newItem.id }, { oldItem, newItem -> oldItem == newItem }) {


    override fun bind(t: Operator, view: View, adapterPosition: Int) {
        if (currentOperator.operator?.id == t.id) {
            view.item_center_bac.visibility = View.VISIBLE
            view.item_bac.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.colorBacScreen
                )
            )
        } else {
            view.item_center_bac.visibility = View.GONE
            // Unselected rows take the selected operator's color, not their own. For example, with
            // operator 2 selected, every other row gets color[1].
            view.item_bac.setBackgroundColor(color[currentOperator.operator!!.id!! - 1])
        }
        val system = Resources.getSystem()


        val drawable: Drawable = BitmapDrawable(system, image[t.id!! - 1])
        val selectedColor = color[currentOperator.operator!!.id!! - 1]

        // The shapes are fetched on each bind and tinted with selectedColor before they become the
        // top and bottom backgrounds.
        val shapeTop = ContextCompat.getDrawable(view.context, R.drawable.item_top)!!
        val shapeBottom =
            ContextCompat.getDrawable(view.context, R.drawable.item_bottom)!!

        DrawableCompat.setTint(DrawableCompat.wrap(shapeTop), selectedColor)
        DrawableCompat.setTint(DrawableCompat.wrap(shapeBottom), selectedColor)


        Glide.with(view.context).load("http://media-host.example/${t.image}").placeholder(drawable)
            .into(view.imageCompanyT)

        view.item_top.background = shapeTop
        view.item_bottom.background = shapeBottom

        view.item_center.setBackgroundColor(color[currentOperator.operator!!.id!! - 1])

        // Only the center icon responds to taps.
        view.item_center_icon.setOnClickListener {
            operatorListener.invoke(t, adapterPosition)
        }
    }
}
