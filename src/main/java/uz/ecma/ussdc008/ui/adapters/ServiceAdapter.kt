/*
 * Binds Service items into item_service cards, showing the name and description in the given
 * language plus the USSD code, all tinted with one colour. Tapping a card hands its Service to
 * serviceListener.
 */
package uz.ecma.ussdc008.ui.adapters

import android.view.View

import kotlinx.android.synthetic.main.item_service.view.*

import uz.ecma.domain.models.Service
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.SuperAdapter
import uz.ecma.ussdc008.util.myLog

class ServiceAdapter(
    private val color: Int,
    private val language: Language,
    val serviceListener: (service: Service) -> Unit
) : SuperAdapter<Service>(
    R.layout.item_service,
    { oldItem, newItem -> oldItem.id == newItem.id },
    { oldItem, newItem -> oldItem == newItem }
) {
    override fun bind(t: Service, view: View, adapterPosition: Int) = with(view) {

        ussdTitlesServices.text = t.nameByLang(language)
        ussdServicesCode.text = t.ussdCode
        ussdDescriptionServices.text = t.descriptionByLang(language)


        ussdServicesCode.setTextColor(color)
        imageView4.setBackgroundColor(color)
        ussdTitlesServices.setTextColor(color)

        // Each bind replaces the listener, so a reused row reports the Service it currently shows.
        cardService.setOnClickListener {
            // Qualified this makes the adapter, not the row View set by with(view), the receiver
            // of myLog.
            this@ServiceAdapter.myLog("view.setOnClickListener: ServiceAdapter")
            serviceListener.invoke(t)
        }

    }
}
