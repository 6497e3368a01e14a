/*
 * Loads the operators for home, preferring the stored list over the API, and turns a chosen id
 * into the app-wide current operator that home then renders.
 */
package uz.ecma.ussdc008.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.SimCardRepository

/**
 * The choice lives in CurrentOperator, a singleton, so it outlives this ViewModel.
 */
class HomeViewModel @Inject constructor(
    private val operatorRepository: OperatorRepository,
    private val current: CurrentOperator,
    val simCards: SimCardRepository
) : ViewModel() {

    private val _operators = MutableLiveData<ArrayList<Operator>>()
    val operators: LiveData<ArrayList<Operator>> get() = _operators

    private val _renderView = MutableLiveData<Operator>()
    val renderView: LiveData<Operator> get() = _renderView

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    /** The id of the chosen operator; setting it chooses that operator. */
    var currentOperator: Int
        get() = current.operator?.id ?: 0
        /**
         * Without JvmName the setter would compile to setCurrentOperator(int), clashing with the
         * function below.
         */
        @JvmName("chooseOperator") set(value) = setCurrentOperator(value)

    /** Shows the stored operators, fetching them from the API when none are stored. */
    fun init() {
        // Runs on IO because getList reads preferences and decodes JSON; results are posted
        // because this thread cannot set LiveData.
        viewModelScope.launch(Dispatchers.IO) {
            val stored = operatorRepository.getList()
            if (stored.isNotEmpty()) _operators.postValue(ArrayList(stored))
            else operatorRepository.getData(object : DataInfo<List<Operator>> {
                override suspend fun success(data: List<Operator>) = _operators.postValue(ArrayList(data))
                override suspend fun error(e: String) = _error.postValue(e)
                // An exception without a message posts null.
                override suspend fun exception(e: Exception) = _error.postValue(e.message)
                override suspend fun finally() {}
            })
        }
    }

    /** Makes the listed operator with [id] current and renders it; called on the main thread. */
    fun setCurrentOperator(id: Int) {
        // Looks only in the list already delivered to _operators. E.g. with ids 1, 2 and 3,
        // choosing 2 sets and renders operator 2, while 5, or any id chosen before the list
        // arrives, changes nothing.
        _operators.value?.find { it.id == id }?.let {
            current.operator = it
            _renderView.value = it
        }
    }
}
