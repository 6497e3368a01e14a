/*
 * Passes the SMS repository's category and package loaders to CategoryViewModel, which both
 * SmsPackagesScreen and SmsScreen request.
 */
package uz.ecma.ussdc008.ui.main.sms

import javax.inject.Inject

import uz.ecma.domain.models.Sms
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.repository.SmsRepository
import uz.ecma.ussdc008.ui.base.CategoryViewModel

class SmsViewModel @Inject constructor(smsRepository: SmsRepository) :
    CategoryViewModel<SmsCategory, Sms>(smsRepository::getCategories, smsRepository::getPackages)
