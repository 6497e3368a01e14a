/*
 * A base for activities that get Dagger injection and a fixed layout through the constructor.
 */
package uz.ecma.ussdc008.ui.base

import android.os.Bundle

import androidx.annotation.LayoutRes

import dagger.android.support.DaggerAppCompatActivity

/** An injected activity that shows [layout] and then calls [onCreated]. */
abstract class BaseActivity(@LayoutRes private val layout: Int) : DaggerAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before onCreated, so subclasses can look up views there; injection already ran in
        // super.onCreate.
        setContentView(layout)
        onCreated(savedInstanceState)
    }

    abstract fun onCreated(savedInstanceState: Bundle?)
}
