/*
 * Two generic screens for category browsing: one pages the chosen operator's categories, the other
 * lists one category's items. Both take a CategoryViewModel class from the subclass and create it
 * through the injected factory. They observe its LiveData with the view lifecycle before starting
 * the load, so results arriving later still reach the view.
 */
package uz.ecma.ussdc008.ui.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_list.*
import kotlinx.android.synthetic.main.fragment_pager.*

import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/** Pages the current operator's categories [C], one screen each, as [pages] makes them. */
abstract class CategoriesScreen<C>(
    private val viewModelClass: Class<out CategoryViewModel<C, *>>,
    private val pages: (FragmentManager, Lifecycle, List<C>) -> RecyclerView.Adapter<*>
) : BaseScreen(R.layout.fragment_pager) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so a recreated view reuses the same ViewModel and its last
        // categories.
        val viewModel = ViewModelProvider(this, provideFactory)[viewModelClass]
        viewModel.categories.observe(viewLifecycleOwner) {
            // Rebuilt on each emission with the child fragment manager, so the page fragments
            // belong to this screen.
            viewPager.adapter = pages(childFragmentManager, viewLifecycleOwner.lifecycle, it)
        }
        // Requires an operator chosen on home with a non-null id; otherwise this throws.
        viewModel.loadCategories(currentOperator.operator!!.id!!)
    }
}

/** The items [I] of one category, in the current operator's colour and the stored language. */
abstract class CategoryItemsScreen<I>(
    private val categoryId: Int,
    private val viewModelClass: Class<out CategoryViewModel<*, I>>
) : BaseScreen(R.layout.fragment_list) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator
    @Inject lateinit var language: Language
    @Inject lateinit var listColor: List<Int>

    abstract fun adapter(color: Int): SuperAdapter<I>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // Operator id N picks colour N - 1, e.g. id 1 takes the first colour; an id beyond the
        // list throws.
        val adapter = adapter(listColor[currentOperator.operator!!.id!! - 1])
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        val viewModel = ViewModelProvider(this, provideFactory)[viewModelClass]
        viewModel.items.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.loadItems(categoryId)
    }
}
