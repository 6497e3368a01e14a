package uz.ecma.ussdc008.ui.main.service.list

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_list.*

import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.ServiceAdapter
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.ui.main.service.ServiceViewModel
import uz.ecma.ussdc008.util.RunUssd
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/** The services of one category; a tap dials the service's code. */
class ServiceScreen(private val categoryId: Int) : BaseScreen(R.layout.fragment_list) {
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator
    @Inject lateinit var language: Language
    @Inject lateinit var listColor: List<Int>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        val adapter = ServiceAdapter(listColor[currentOperator.operator!!.id!! - 1], language) {
            RunUssd.call(requireContext(), it.ussdCode)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        val viewModel = ViewModelProvider(this, provideFactory)[ServiceViewModel::class.java]
        viewModel.items.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.loadItems(categoryId)
    }
}
