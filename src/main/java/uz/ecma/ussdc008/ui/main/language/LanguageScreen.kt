/*
 * Each of the three buttons saves its language to the injected LocalStorage, pops this screen and
 * recreates the activity, so the rebuilt screens read the new choice.
 */
package uz.ecma.ussdc008.ui.main.language

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_language.*

import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.BaseScreen

/** Stores the chosen language and recreates the activity, which then shows home in that language. */
class LanguageScreen : BaseScreen(R.layout.fragment_language) {
    @Inject lateinit var localStorage: LocalStorage

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        languageUz.setOnClickListener { choose(Language.UZ) }
        languageRu.setOnClickListener { choose(Language.RUS) }
        languageEn.setOnClickListener { choose(Language.ENGLISH) }
    }

    private fun choose(language: Language) {
        // The value must be stored before recreate, because the rebuilt activity reads it from
        // storage.
        localStorage.language = language
        // Returns to the screen that opened this one before the activity is rebuilt.
        findNavController().popBackStack()
        requireActivity().recreate()
    }
}
