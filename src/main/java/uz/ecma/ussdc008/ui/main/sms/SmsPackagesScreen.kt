package uz.ecma.ussdc008.ui.main.sms

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_pager.*

import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.SmsPageAdapter
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/** Pages the current operator's SMS package categories, one SmsScreen each. */
class SmsPackagesScreen : BaseScreen(R.layout.fragment_pager) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this, provideFactory)[SmsViewModel::class.java]
        viewModel.categories.observe(viewLifecycleOwner) {
            viewPager.adapter = SmsPageAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, it)
        }
        viewModel.loadCategories(currentOperator.operator!!.id!!)
    }
}
