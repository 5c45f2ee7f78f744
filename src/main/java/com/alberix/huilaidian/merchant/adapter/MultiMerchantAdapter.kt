/*
 * Lists merchants, and each row holds a nested list of that merchant's stores. submitList copies
 * each merchant's code and name onto its stores and keeps the list for getStoreInfo. Each bind
 * builds a fresh MultiStoreAdapter, and a store selection in it is forwarded to clickListener with
 * both positions. The whole outer list is then refreshed so every nested list redraws its
 * highlight.
 */
package com.alberix.huilaidian.merchant.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerInfo
import com.alberix.huilaidian.merchant.apiservice.beans.MultiStoresInfo

class MultiMerchantAdapter :
    ListAdapter<MultiMerInfo, MultiMerchantViewHolder>(MultiMerchantDiffCallback()) {
    private var merchants = listOf<MultiMerInfo>()
    /**
     * Holds only the store adapter created by the most recent bind.
     */
    private var storeAdapter: MultiStoreAdapter? = null
    /**
     * Set when a view is first created and read during binding, which always follows creation.
     */
    private var context: Context? = null
    var clickListener: OnStoreClickListener? = null

    //绑定商户holder回调
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MultiMerchantViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = getItem(position)
        holder.nameView.text = item.shopName
        holder.codeView.text = item.shopCode
        //绑定商户下的店铺数据
        storeAdapter = MultiStoreAdapter().apply {
            listener = object : MultiStoreAdapter.OnStoreSelectedListener {
                override fun onStoreSelected(storePosition: Int) {
                    clickListener?.let {
                        // position is the merchant position captured when this row was bound.
                        it.onCilck(position, storePosition)
                        // Rebinds every merchant row so each nested list re-reads the saved
                        // selection.
                        this@MultiMerchantAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        holder.storeList.apply {
            adapter = storeAdapter
            //设置商户下店铺管理器
            layoutManager = LinearLayoutManager(this@MultiMerchantAdapter.context, RecyclerView.VERTICAL, false)
            // Returning true consumes every touch that reaches the nested list itself, so its own
            // touch handling, such as scrolling, does not run.
            setOnTouchListener(ConsumeTouchListener)
        }
        //添加商户下店铺数据，更新UI
        storeAdapter?.submitList(item.storeVos)
        storeAdapter?.notifyDataSetChanged()

    }

    //注册多商户holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiMerchantViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.multi_mer_adapter, parent, false)
        context = parent.context
        return MultiMerchantViewHolder(view)
    }

    //添加数据，并将商户下店铺号、店铺名返回
    override fun submitList(list: List<MultiMerInfo>?) {

        // Changes the passed store objects in place; a null list clears merchants and is passed on
        // as null.
        list?.forEach { merchant ->
            merchant.storeVos?.onEach { store ->
                store.shopCode = merchant.shopCode
                store.shopName = merchant.shopName
            }
        }
        merchants = list.orEmpty()
        super.submitList(list)
    }

    fun getStoreInfo(merchantPosition: Int, storePosition: Int): MultiStoresInfo {
        // Throws NullPointerException if the merchant's storeVos or the store entry is null, and
        // IndexOutOfBoundsException for a bad position.
        return merchants[merchantPosition].storeVos!![storePosition]!!
    }

    interface OnStoreClickListener {
        fun onCilck(merchantPosition: Int, storePosition: Int)
    }

    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
