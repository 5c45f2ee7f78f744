/*
 * Shows a selectable list of either banks or the branches of one bank, chosen by the navigation
 * arguments. The fragment reads those arguments, sets up the toolbar and list, then observes one
 * of two lists on its own view model and asks it to fetch that list. The adapter shows each entry
 * by name. A tap writes the chosen entry into a second view model that is shared at activity
 * scope, then pops the back stack so the previous screen can read the choice.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.BankBranchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.BankListViewModel
import kotlinx.android.synthetic.main.bank_list_fragment.*

/**
 * 银行列表
 */
class BankListFragment : BaseFragment() {

    // Owns the list data and the fetch calls for this screen.
    private val viewModel: BankListViewModel by fragmentViewModels()
    // Scoped to the activity, so the screen that opened this one gets the same instance and can
    // observe the selected bank or branch after the pop.
    private val resultVM: BankListViewModel by activityViewModels()

    private lateinit var mAdapter: BankListAdapter

    override fun layoutResId(): Int {
        return R.layout.bank_list_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args: BankListFragmentArgs = BankListFragmentArgs.fromBundle(requireArguments())

        toolbar?.init {
            // Branch mode uses the bank name as the title, or the fixed fallback when bankName is
            // null.
            title = if (!args.isBranch) "开户银行" else args.bankName ?: "选择支行"
        }

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())

            mAdapter = BankListAdapter()
            this.adapter = mAdapter

            val itemDecoration = RecyclerViewDivider().apply {
                // Converts 15dp to pixels and truncates the result, so at density 2.0 the inset is
                // 30 px.
                paddingStart =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15.0f, this@BankListFragment.resources.displayMetrics
                    ).toInt()
                divider = (
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.uikit_horizontal_divider
                    )
                )
            }
            addItemDecoration(itemDecoration)
        }
        if (!args.isBranch) {
            viewModel.bankList.observe(viewLifecycleOwner) { list ->
                mAdapter.apply {
                    // The listener is replaced on every emission, so a tap indexes the list that
                    // was last submitted rather than an older one.
                    onItemClickListener {
                        (resultVM.bankSelected as MutableLiveData<BankInfo>).value = list[it]
                        findNavController().popBackStack()
                    }
                    submitList(list)
                }
            }
            viewModel.fetchBankList(
                provinceId = args.provinceId,
                cityId = args.cityId
            )
        } else {
            viewModel.bankBranchList.observe(viewLifecycleOwner) { list ->
                mAdapter.apply {
                    onItemClickListener {
                        (resultVM.branchSelected as MutableLiveData<BankBranchInfo>).value = list[it]
                        findNavController().popBackStack()
                    }
                    submitList(list)
                }
            }
            viewModel.fetchBankBranchList(
                provinceId = args.provinceId,
                cityId = args.cityId,
                bankId = args.bankId,
                bankName = args.bankName
            )
        }
    }

    // tvName is nullable, so binding leaves the text unset if the inflated row has no such view.
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<TextView>(com.chengshipay.chengbao.R.id.tvName)
    }

    // The adapter holds items of type Any, so identity is checked per type. A bank and a branch
    // never match, and neither does an item of any other type.
    private class ItemDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            if (oldItem is BankInfo && newItem is BankInfo) {
                return oldItem.bankName == newItem.bankName
            } else if (oldItem is BankBranchInfo && newItem is BankBranchInfo) {
                return oldItem.bankBranchName == newItem.bankBranchName
            }
            return false
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Returning false means every matched item is still redrawn when a new list arrives,
            // so a changed field always shows.
            return false
        }
    }

    private class BankListAdapter : ListAdapter<Any, ItemViewHolder>(ItemDiffCallback()) {


        /**
         * Does nothing until onItemClickListener is called, so taps made before the first list
         * arrives are ignored.
         */
        private var mListener: (Int) -> Unit = {}

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.tvName?.apply {
                text = getBankDisplayName(item)
            }
            holder.itemView.onClick {
                // Reads the position at click time instead of capturing the bind-time position, so
                // it stays correct after the list shifts items without rebinding them.
                mListener.invoke(holder.adapterPosition)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_bank_item_view, parent, false)
            )
        }

        /**
         * Falls back to toString for items that are neither a bank nor a branch.
         */
        private fun getBankDisplayName(item: Any): String {
            return if (item is BankInfo) {
                item.bankName.toString()
            } else if (item is BankBranchInfo) {
                item.bankBranchName.toString()
            } else {
                item.toString()
            }
        }

        fun onItemClickListener(listener: (Int) -> Unit) {
            mListener = listener
        }

    }

}
