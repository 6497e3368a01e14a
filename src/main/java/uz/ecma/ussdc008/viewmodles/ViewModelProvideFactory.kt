package uz.ecma.ussdc008.viewmodles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

/** Makes each view model that the Dagger graph binds into its map. */
class ViewModelProvideFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        (creators[modelClass] ?: throw IllegalArgumentException("No view model $modelClass")).get() as T
}
