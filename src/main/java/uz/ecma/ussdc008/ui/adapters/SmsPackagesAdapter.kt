/*
 * Binds Sms package items into item_sms_packages cards with a localized name and description, the
 * USSD code and one tint colour; tapping a card passes its Sms to smsListener.
 */
package uz.ecma.ussdc008.ui.adapters

import android.graphics.drawable.Drawable
import android.view.View

import kotlinx.android.synthetic.main.item_sms_packages.view.*

import uz.ecma.domain.models.Sms
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.SuperAdapter

class SmsPackagesAdapter(
    private val background: Drawable, private val color: Int,
    private val language: Language,
    val smsListener: (sms: Sms) -> Unit
) : SuperAdapter<Sms>(
    R.layout.item_sms_packages,
    { oldItem, newItem -> oldItem.id == newItem.id },
    { oldItem, newItem -> oldItem == newItem }
) {
    override fun bind(t: Sms, view: View, adapterPosition: Int) = with(view) {
        titleSMS.text = t.nameByLang(language)
        // The description must be non-null or this throws; surrounding whitespace is trimmed
        // before display.
        infoSMS.text = t.descriptionByLang(language)!!.trim()
        ussdSMSCode.text = t.ussdCode
        titleSMS.setTextColor(color)
        ussdSMSCode.setTextColor(color)
        cardSms.setOnClickListener {
            smsListener.invoke(t)
        }
        // Every row's activate button is given this same Drawable.
        activateButtonSMS.background = background
    }
}
