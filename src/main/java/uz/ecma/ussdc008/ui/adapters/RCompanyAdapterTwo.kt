/*
 * Binds Operator items into item_company cards, matching items by id and comparing contents by
 * equality. Each card gets a colour and placeholder bitmap chosen by operator id, and Glide then
 * loads the operator's remote image over the placeholder.
 */
package uz.ecma.ussdc008.ui.adapters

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

class RCompanyAdapterTwo(
    private val image: List<Bitmap>,
    private val color: List<Int>,
    private val currentOperator: CurrentOperator,
) : SuperAdapter<Operator>(
    R.layout.item_company,
    { oldItem, newItem -> oldItem.id == newItem.id },
    { oldItem, newItem -> oldItem == newItem }
) {


    override fun bind(t: Operator, view: View, adapterPosition: Int): Unit = with(view) {
        cardOperator.isClickable=false
        // Ids count from one, so id 1 reads color[0]; a null id throws here.
        cardOperator.setCardBackgroundColor(color[t.id!! - 1])
        // Only the card of the operator held by currentOperator stays visible.
        if (currentOperator.operator?.id == t.id) {
            cardOperator.visibility = View.VISIBLE
        } else {
            cardOperator.visibility = View.GONE
        }
        val drawable: Drawable = BitmapDrawable(Resources.getSystem(), image[t.id!!-1])
        Glide.with(context).load("http://operators.example/${t.image}").placeholder(drawable)
            .into(imageCompanyR)
    }

}
