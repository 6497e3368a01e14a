/*
 * Builds a pager page as a TextView created in code, so no layout is inflated, and takes the
 * operator from its constructor argument.
 */
package uz.ecma.ussdc008.ui.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import uz.ecma.domain.models.Operator

/** One page of HomeScreen's operator pager: the operator's name. */
class OperatorPagerScreen(private val operator: Operator) : Fragment() {
    /**
     * Returns the TextView directly from onCreateView and uses the inflater only for its context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = operator.name }
}
