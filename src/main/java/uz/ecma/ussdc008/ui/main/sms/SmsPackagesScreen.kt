package uz.ecma.ussdc008.ui.main.sms

import uz.ecma.domain.models.SmsCategory
import uz.ecma.ussdc008.ui.adapters.SmsPageAdapter
import uz.ecma.ussdc008.ui.base.CategoriesScreen

/** Pages the current operator's SMS package categories, one SmsScreen each. */
class SmsPackagesScreen : CategoriesScreen<SmsCategory>(SmsViewModel::class.java, ::SmsPageAdapter)
