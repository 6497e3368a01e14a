/*
 * A shared loader for category screens: subclasses pass two repository calls, and each load runs
 * one on the IO dispatcher. It reports through callbacks that postTo builds from a result LiveData
 * and the error LiveData.
 */
package uz.ecma.ussdc008.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.ussdc008.util.postTo

/** An operator's categories [C] and one category's items [I], both from the API. */
abstract class CategoryViewModel<C, I>(
    private val categoriesOf: suspend (operatorId: Int, DataInfo<List<C>>) -> Unit,
    private val itemsOf: suspend (categoryId: Int, DataInfo<List<I>>) -> Unit
) : ViewModel() {

    private val _categories = MutableLiveData<List<C>>()
    val categories: LiveData<List<C>> get() = _categories

    private val _items = MutableLiveData<List<I>>()
    val items: LiveData<List<I>> get() = _items

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    fun loadCategories(operatorId: Int) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Overlapping
        // loads are not ordered, so the last one to post wins.
        viewModelScope.launch(Dispatchers.IO) { categoriesOf(operatorId, postTo(_categories, _error)) }
    }

    fun loadItems(categoryId: Int) {
        viewModelScope.launch(Dispatchers.IO) { itemsOf(categoryId, postTo(_items, _error)) }
    }
}
