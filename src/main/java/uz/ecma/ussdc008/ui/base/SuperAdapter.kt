/*
 * A generic RecyclerView list adapter: subclasses give a row layout, two comparison lambdas and a
 * bind step, while ListAdapter diffs each submitted list.
 */
package uz.ecma.ussdc008.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose rows show [layout]; subclasses fill a row in [bind]. */
abstract class SuperAdapter<T>(
    @LayoutRes private val layout: Int,
    sameItem: (T, T) -> Boolean,
    sameContent: (T, T) -> Boolean
) : ListAdapter<T, SuperAdapter.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
    /**
     * sameItem should compare identity, such as an id, and sameContent the shown fields; only rows
     * whose content differs are rebound.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = sameItem(oldItem, newItem)
    override fun areContentsTheSame(oldItem: T, newItem: T) = sameContent(oldItem, newItem)
}) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        bind(getItem(position), holder.itemView, holder.adapterPosition)

    abstract fun bind(t: T, view: View, adapterPosition: Int)
}
