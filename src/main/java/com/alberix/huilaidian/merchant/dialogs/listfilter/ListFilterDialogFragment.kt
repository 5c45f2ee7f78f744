/*
 * Shows a slide-in dialog whose only body is a RecyclerView laid out by vlayout, so that
 * subclasses can stack several section adapters in one scrolling list. A subclass overrides
 * adapters, onViewCreated hands that list to a new DelegateAdapter, and the result is exposed
 * through mAdapter.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alberix.huilaidian.merchant.utils.dpInt
import net.welvenia.android.uikit.dialog.SlideXDialogFragment

open class ListFilterDialogFragment : SlideXDialogFragment() {
  /**
   * Null until onViewCreated runs, and only subclasses may replace it.
   */
  var mAdapter: DelegateAdapter? = null
    protected set

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val recyclerView = RecyclerView(requireContext())
    setCustomView(recyclerView)
    setTitleShow(false)
    val vlayoutManager = VirtualLayoutManager(requireContext())
    recyclerView.layoutManager = vlayoutManager
    val recycledViewPool = RecyclerView.RecycledViewPool()
    // Keeps up to 10 recycled views of view type 0 in a pool that belongs to this list alone.
    recycledViewPool.setMaxRecycledViews(0, 10)
    recyclerView.setRecycledViewPool(recycledViewPool)
    mAdapter = DelegateAdapter(vlayoutManager)
    // The adapters getter is read only here, so anything it returns later is ignored unless
    // setAdapters is called again.
    mAdapter?.setAdapters(adapters)
    recyclerView.adapter = mAdapter
    val bottomPading = 30.dpInt
    val topPading = 5.dpInt
    recyclerView.setPaddingRelative(recyclerView.paddingStart, topPading, recyclerView.paddingEnd, bottomPading)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Empty by default, which leaves the list with no rows.
   */
  open val adapters: List<DelegateAdapter.Adapter<*>>
    get() = emptyList()
}
