/*
 * Loads the news once, on the IO dispatcher. postTo turns the repository's callback into postValue
 * calls, so data and error messages reach the LiveData from a background thread.
 */
package uz.ecma.ussdc008.ui.main.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uz.ecma.domain.models.News
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.ussdc008.util.postTo

class NewsViewModel @Inject constructor(private val newsRepository: NewsRepository) : ViewModel() {

    private val _news = MutableLiveData<List<News>>()
    val news: LiveData<List<News>> get() = _news

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    init {
        // Runs in init, so each new instance fetches again, and viewModelScope cancels the load
        // when the model is cleared.
        viewModelScope.launch(Dispatchers.IO) { newsRepository.getData(postTo(_news, _error)) }
    }
}
