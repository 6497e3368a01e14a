/*
 * Feeds ViewPager2 one ServiceScreen page per ServiceCategory, in list order, each built with its
 * category's id; the page count is the list size, so an empty list shows no pages.
 */
package uz.ecma.ussdc008.ui.adapters

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import uz.ecma.domain.models.ServiceCategory
import uz.ecma.ussdc008.ui.main.service.list.ServiceScreen

class ServicePageAdapter(
    private val childFragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list:List<ServiceCategory>
) :
    FragmentStateAdapter(childFragmentManager, lifecycle) {
    override fun getItemCount() = list.size
    override fun createFragment(position: Int) =ServiceScreen(list[position].id)
}
