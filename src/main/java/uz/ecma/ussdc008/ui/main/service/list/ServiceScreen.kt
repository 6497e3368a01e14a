package uz.ecma.ussdc008.ui.main.service.list

import uz.ecma.domain.models.Service
import uz.ecma.ussdc008.ui.adapters.ServiceAdapter
import uz.ecma.ussdc008.ui.base.CategoryItemsScreen
import uz.ecma.ussdc008.ui.main.service.ServiceViewModel
import uz.ecma.ussdc008.util.RunUssd

/** The services of one category; a tap dials the service's code. */
class ServiceScreen(categoryId: Int) : CategoryItemsScreen<Service>(categoryId, ServiceViewModel::class.java) {
    override fun adapter(color: Int) = ServiceAdapter(color, language) { RunUssd.call(requireContext(), it.ussdCode) }
}
