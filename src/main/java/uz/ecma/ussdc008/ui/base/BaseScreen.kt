/*
 * A base for fragments with a fixed layout and Dagger injection.
 */
package uz.ecma.ussdc008.ui.base

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import dagger.android.support.DaggerFragment

/** An injected screen that shows [layout] and then calls [onViewCreate]. */
abstract class BaseScreen(@LayoutRes layout: Int) : DaggerFragment(layout) {
    /**
     * DaggerFragment injects in onAttach and Fragment inflates the constructor's layout, so both
     * are done when onViewCreate runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreate(view, savedInstanceState)
    }

    abstract fun onViewCreate(view: View, savedInstanceState: Bundle?)
}
