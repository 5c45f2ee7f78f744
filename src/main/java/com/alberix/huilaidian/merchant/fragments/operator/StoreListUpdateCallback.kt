package com.alberix.huilaidian.merchant.fragments.operator

import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Passes the differ's changes to the adapter. The row before an insertion or removal may have
 * become or stopped being the last one, so it rebinds its divider only.
 */
class StoreListUpdateCallback(private val adapter: StoreLinkItemAdapter) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position, count)
        if (position > 0) adapter.notifyItemChanged(position - 1, StoreLinkItemAdapter.PAYLOAD_DIVIDER)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position, count)
        if (position > 0) adapter.notifyItemChanged(position - 1, StoreLinkItemAdapter.PAYLOAD_DIVIDER)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) = adapter.notifyItemMoved(fromPosition, toPosition)

    override fun onChanged(position: Int, count: Int, payload: Any?) =
        adapter.notifyItemRangeChanged(position, count, payload)
}
