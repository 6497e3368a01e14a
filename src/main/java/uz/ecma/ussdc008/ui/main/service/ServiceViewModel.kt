/*
 * Gives CategoryViewModel the service repository's category and service loaders as function
 * references, and the shared base does the loading.
 */
package uz.ecma.ussdc008.ui.main.service

import javax.inject.Inject

import uz.ecma.domain.models.Service
import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.repository.ServiceRepository
import uz.ecma.ussdc008.ui.base.CategoryViewModel

class ServiceViewModel @Inject constructor(serviceRepository: ServiceRepository) :
    CategoryViewModel<ServiceCategory, Service>(serviceRepository::getCategories, serviceRepository::getServices)
