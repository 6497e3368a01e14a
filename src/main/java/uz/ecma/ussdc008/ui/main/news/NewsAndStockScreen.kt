/*
 * Shows the news list. The adapter gets the current operator's image, the injected language and a
 * placeholder drawable, and its rows come from NewsViewModel's news LiveData as it arrives.
 */
package uz.ecma.ussdc008.ui.main.news

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_list.*

import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.NewsAdapter
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/** The API's news; each row shows the current operator's image, the placeholder while it loads. */
class NewsAndStockScreen : BaseScreen(R.layout.fragment_list) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator
    @Inject lateinit var language: Language

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // The operator's image is read once, when the view is created. The !! requires the
        // placeholder drawable resource to load.
        val adapter = NewsAdapter(
            requireContext(), currentOperator.operator?.image, language,
            ContextCompat.getDrawable(requireContext(), R.drawable.news_placeholder)!!
        )
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // The factory builds the view model scoped to this fragment. Observing with
        // viewLifecycleOwner stops list updates once the view is destroyed, and each new list
        // replaces the old one through submitList.
        ViewModelProvider(this, provideFactory)[NewsViewModel::class.java].news
            .observe(viewLifecycleOwner) { adapter.submitList(it) }
    }
}
