package uz.ecma.ussdc008.ui.main.service

import uz.ecma.domain.models.ServiceCategory
import uz.ecma.ussdc008.ui.adapters.ServicePageAdapter
import uz.ecma.ussdc008.ui.base.CategoriesScreen

/** Pages the current operator's service categories, one ServiceScreen each. */
class ServiceCategoryScreen : CategoriesScreen<ServiceCategory>(ServiceViewModel::class.java, ::ServicePageAdapter)
