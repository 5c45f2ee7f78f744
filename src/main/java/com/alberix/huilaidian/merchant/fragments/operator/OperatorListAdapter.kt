/*
 * Feeds a paged list of operators into a RecyclerView. Each row shows the operator's name, number
 * and first bound store, and row taps and menu requests go to listeners the host sets.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.contract.onClick

class OperatorListAdapter : PagedListAdapter<Operator, OperatorListItemViewHolder>(ItemCallback()) {
    /**
     * The item's hash code is its ID, and a position whose item is not loaded yet (null) gets -1.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.hashCode()?.toLong() ?: -1
    }

    /**
     * Both listeners start as no-ops, so taps on rows do nothing until the host sets them.
     */
    private var mItemClickListener : (Operator) -> Unit = {}
    private var mMenusListener : (View, Operator) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener : (Operator) -> Unit) {
        this.mItemClickListener = listener
    }

    fun setOnRequestMenusListener(listener : (View, Operator) -> Unit) {
        this.mMenusListener = listener
    }


    override fun onBindViewHolder(holder: OperatorListItemViewHolder, position: Int) {
        // For a null placeholder nothing is set, so the recycled row keeps what it last showed.
        getItem(position)?.let { operator ->
            holder.tvName?.text = operator.operateName
            holder.tvNo?.text = operator.operateNo
            // Only the first store's merchant name is shown, and a null or empty store list falls
            // back to the fixed placeholder text.
            holder.tvStore?.text = operator.storeInfos?.getOrNull(0)?.let {
                "${it.mercName}"
            } ?: "暂无绑定商户"

            // Returning true consumes the long press. The lambdas read the listener fields when
            // they fire, so a listener set after binding still applies.
            holder.itemView.setOnLongClickListener {
                mMenusListener(holder.itemView, operator)
                true
            }
            holder.btnMenus?.setOnClickListener {
                mMenusListener(it, operator)
            }

            holder.itemView.onClick {
                mItemClickListener(operator)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperatorListItemViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_operator_list_item, parent, false).let { itemView ->
            OperatorListItemViewHolder(itemView)
        }
}
