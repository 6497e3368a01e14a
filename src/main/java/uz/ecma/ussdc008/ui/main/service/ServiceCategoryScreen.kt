package uz.ecma.ussdc008.ui.main.service

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_pager.*

import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.ServicePageAdapter
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/** Pages the current operator's service categories, one ServiceScreen each. */
class ServiceCategoryScreen : BaseScreen(R.layout.fragment_pager) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this, provideFactory)[ServiceViewModel::class.java]
        viewModel.categories.observe(viewLifecycleOwner) {
            viewPager.adapter = ServicePageAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, it)
        }
        viewModel.loadCategories(currentOperator.operator!!.id!!)
    }
}
