package uz.ecma.ussdc008.util

import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData

import uz.ecma.domain.datasoruce.child.DataInfo

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** Logs [message] under the caller's class name. */
fun Any.myLog(message: String) {
    Log.d(javaClass.simpleName, message)
}

/** A callback that posts what arrives to [result] and a failure's message to [error]. */
fun <T> postTo(result: MutableLiveData<T>, error: MutableLiveData<String>) = object : DataInfo<T> {
    override suspend fun success(data: T) = result.postValue(data)
    override suspend fun error(e: String) = error.postValue(e)
    override suspend fun exception(e: Exception) = error.postValue(e.message)
    override suspend fun finally() {}
}
