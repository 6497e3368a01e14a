/*
 * Feeds ViewPager2 one SmsScreen page per SmsCategory, built with that category's id when the
 * pager asks for the position; the page count follows the list size.
 */
package uz.ecma.ussdc008.ui.adapters

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import uz.ecma.domain.models.SmsCategory
import uz.ecma.ussdc008.ui.main.sms.list.SmsScreen

class SmsPageAdapter(
    private val childFragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<SmsCategory>
) :
    FragmentStateAdapter(childFragmentManager, lifecycle) {
    override fun getItemCount() = list.size
    override fun createFragment(position: Int) =SmsScreen(list[position].id)

}
