/*
 * Backs the main screen. On creation it starts four independent IO coroutines in viewModelScope:
 * one makes sure operators exist, one requests the database version, one loads the menu and one
 * runs a database update. Results and UI signals are exposed as read-only LiveData backed by
 * private mutable fields. Every write uses postValue, so it can run off the main thread. The
 * coroutines are cancelled with viewModelScope when the ViewModel is cleared.
 */
package uz.ecma.ussdc008.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.Token
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.TokenRepository
import uz.ecma.domain.usecase.Interactor
import uz.ecma.ussdc008.services.UpdateDB
import uz.ecma.ussdc008.util.myLog

/**
 * simCards is public, unlike the other dependencies, so the screen can use the SIM card repository
 * directly.
 */
class MainActivityViewModel @Inject constructor(
    private val menuRepository: MenuRepository,
    private val tokenRepository: TokenRepository,
    val simCards: SimCardRepository,
    private val interactor:Interactor,
    private val operatorRepository: OperatorRepository,
    private val databaseVersionRepository: DatabaseVersionRepository,
) : ViewModel() {

    private val _menuList = MutableLiveData<List<Menu>>()
    val menuList: LiveData<List<Menu>> get() = _menuList

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error


    private val _infoBtn = MutableLiveData<Boolean>()
    val infoBtn: LiveData<Boolean> get() = _infoBtn

    private val _shareTariff = MutableLiveData<Boolean>()
    val shareTariff: LiveData<Boolean> get() = _shareTariff

    /**
     * Unit payloads make these two fields pure signals: observers react to each emission, and a
     * newly attached observer still receives the last one posted.
     */
    private val _showProgress = MutableLiveData<Unit>()
    val showProgress: LiveData<Unit> get() = _showProgress

    private val _hideProgress = MutableLiveData<Unit>()
    val hideProgress: LiveData<Unit> get() = _hideProgress

    /**
     * Call order only sets launch order. Each body runs in its own coroutine, so the menu may
     * arrive before the operator check or the update finishes.
     */
    init {
        loadOperatorsIfNone()
        getDbVersion()
        loadMenu()
        updateDatabase()
    }

    private fun loadOperatorsIfNone() {
        viewModelScope.launch(Dispatchers.IO) {
            // Progress is shown before the check and hidden on both branches, so each show is
            // paired with one hide.
            _showProgress.postValue(Unit)
                // A non-empty stored list skips the fetch entirely.
                if (operatorRepository.getList().isNotEmpty()) {
                    _hideProgress.postValue(Unit)
                } else {
                    operatorRepository.getData(object :
                        DataInfo<List<Operator>> {
                        override suspend fun success(data: List<Operator>) {

                        }

                        override suspend fun error(e: String) {

                        }

                        override suspend fun exception(e: Exception) {

                        }

                        override suspend fun finally() {

                        }

                    })
                    // Posted after getData returns, because the callbacks passed in do not touch
                    // progress themselves.
                    _hideProgress.postValue(Unit)
                }
            // Re-reads the list after any fetch, so the logged size reflects what getData
            // produced.
            myLog(message = "MainActivityViewModel: ${operatorRepository.getList().size}")
        }
    }
    fun updateDatabase(){
        // Each call builds a new UpdateDB and launches its own coroutine, so repeated calls may
        // overlap.
        val db = UpdateDB(interactor)
        viewModelScope.launch(Dispatchers.IO) {
            db.updateVersion()
        }
    }

    fun loadMenu() {
        viewModelScope.launch(Dispatchers.IO) {
            menuRepository.getData(object : DataInfo<List<Menu>> {
                // Success replaces the whole list. Error strings and exception messages both go to
                // the single error stream.
                override suspend fun success(data: List<Menu>) {
                    _menuList.postValue(data)
                }

                override suspend fun error(e: String) {
                    _error.postValue(e)
                }

                override suspend fun exception(e: Exception) {
                    _error.postValue(e.message)
                }

                override suspend fun finally() {

                }

            })
        }

    }

    /**
     * postValue only dispatches the latest pending value, so two quick calls may leave observers
     * seeing only the second.
     */
    fun clickInfo(value: Boolean) {
        _infoBtn.postValue(value)
    }

    fun clickShare(value: Boolean) {
        _shareTariff.postValue(value)
    }

    /**
     * Sends the token body on IO. None of the callbacks publish anything to LiveData.
     */
    fun sendToken(token: TokenBody) {
        viewModelScope.launch(Dispatchers.IO) {
            tokenRepository.postToken(token, object : DataInfo<Token> {
                override suspend fun success(data: Token) {

                }

                override suspend fun error(e: String) {
                }

                override suspend fun exception(e: Exception) {

                }

                override suspend fun finally() {

                }

            })
        }
    }

    /**
     * Requests the database version on IO. The result is not stored or exposed by this class.
     */
    private fun getDbVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            databaseVersionRepository.getDataList(object : DataInfo<DatabaseVersion> {
                override suspend fun success(data: DatabaseVersion) {

                }

                override suspend fun error(e: String) {

                }

                override suspend fun exception(e: Exception) {

                }

                override suspend fun finally() {

                }

            })

        }
    }

}
