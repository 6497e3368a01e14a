/*
 * Builds the package adapter with an activate-button background tinted in the page colour, and
 * gives it the language and a tap handler.
 */
package uz.ecma.ussdc008.ui.main.sms.list

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import uz.ecma.domain.models.Sms
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.SmsPackagesAdapter
import uz.ecma.ussdc008.ui.base.CategoryItemsScreen
import uz.ecma.ussdc008.ui.main.sms.SmsViewModel
import uz.ecma.ussdc008.util.RunUssd

/** The SMS packages of one category; a tap dials the package's code. */
class SmsScreen(categoryId: Int) : CategoryItemsScreen<Sms>(categoryId, SmsViewModel::class.java) {
    override fun adapter(color: Int): SmsPackagesAdapter {
        // Loads a fresh drawable from resources each time adapter is called. The !! requires the
        // resource to exist.
        val background = ContextCompat.getDrawable(requireContext(), R.drawable.bac_activate_button)!!
        // The tint is the colour passed into adapter, the same one the adapter receives.
        DrawableCompat.setTint(DrawableCompat.wrap(background), color)
        return SmsPackagesAdapter(background, color, language) { RunUssd.call(requireContext(), it.ussdCode) }
    }
}
