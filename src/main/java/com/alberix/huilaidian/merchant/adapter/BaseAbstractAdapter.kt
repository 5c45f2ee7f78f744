/*
 * Lays a header, the list items and a footer out in one run of positions: the header takes
 * position 0 when set, the footer the last position when set. getItemViewType picks the kind,
 * onCreateViewHolder either reuses the given header or footer view or inflates getItemLayout, and
 * onBindViewHolder turns the position back into a list index for the two listeners. Rows are bound
 * only through those listeners, so they should be set before the list is shown.
 */
package com.alberix.huilaidian.merchant.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one item layout, with an optional header and footer view. Callers bind rows
 * through the two listeners, both called on every bind: the init listener (holder, item index,
 * item) for click handlers, then the bind listener (holder, item) for the shown data.
 */
abstract class BaseAbstractAdapter<T>(private val data: List<T>) : RecyclerView.Adapter<BaseAbstractAdapter.Holder>() {
    var headerView: View? = null
    var footerView: View? = null
    private var onViewHolderInitListener: ((Holder, Int, T?) -> Unit)? = null
    private var onBindItemListener: ((Holder, T?) -> Unit)? = null

    @LayoutRes
    abstract fun getItemLayout(): Int

    fun setOnViewHolderInitListener(listener: (Holder, Int, T?) -> Unit) {
        onViewHolderInitListener = listener
    }

    fun setOnBindItemListener(listener: (Holder, T?) -> Unit) {
        onBindItemListener = listener
    }

    /**
     * Shifts positions by the header. With a header and 3 items, positions 1 to 3 are indices 0 to
     * 2.
     */
    private val headerCount get() = if (headerView == null) 0 else 1

    override fun getItemCount(): Int = headerCount + data.size + (if (footerView == null) 0 else 1)

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount -> TYPE_HEADER
        // With a header and 3 items, 1 + 3 = 4, so position 4 is the footer.
        position >= headerCount + data.size -> TYPE_FOOTER
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = when (viewType) {
            // TYPE_HEADER and TYPE_FOOTER are only produced while the matching view is set.
            TYPE_HEADER -> headerView!!
            TYPE_FOOTER -> footerView!!
            else -> return Holder(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false))
        }
        (view.parent as? ViewGroup)?.removeView(view)
        // Gives the header or footer full width and wrapped height when it has no layout params of
        // its own.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The header and footer never reach the listeners.
        if (getItemViewType(position) != TYPE_ITEM) return
        val index = position - headerCount
        // An index outside the list gives the listeners a null item instead of throwing.
        val item = data.getOrNull(index)
        onViewHolderInitListener?.invoke(holder, index, item)
        onBindItemListener?.invoke(holder, item)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Caches found views by id, so rebinding skips findViewById. A missing id is not cached
         * and is looked up again each time.
         */
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <V : View> getView(@IdRes id: Int): V? =
            (views[id] ?: itemView.findViewById<View>(id)?.also { views.put(id, it) }) as V?
    }

    /**
     * These numbers only need to differ from one another.
     */
    private companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
        const val TYPE_FOOTER = 3
    }
}
