/*
 * Lets the user pick either a bank or a bank branch, depending on the SelectBankType passed in the
 * fragment arguments. onViewCreated reads the arguments, asks the activity-scoped
 * SelectBankViewModel to load the matching list and observes it. Each emission is copied into one
 * shared BankInfo list that feeds the adapter and the search bar. Tapping a row writes the pick
 * back into the view model and pops the back stack, so the previous screen can read it.
 */
package com.alberix.huilaidian.merchant.fragments.bankcard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.adapter.SelectBankAdapter
import com.alberix.huilaidian.merchant.apiservice.beans.BankBranchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.BankInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.SelectBankViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import net.welvenia.android.uikit.search.UIKitSearchBar

/*****
 * 功能描述： 选择联行号相关的页面
 *****/
class SelectBankFragment : BaseFragment() {
    /**
     * Scoped to the activity, so bankSelected and bankBranchSelected keep their values after this
     * fragment is popped.
     */
    val viewModel : SelectBankViewModel by activityViewModels()

    /**
     * Stays null until onViewCreated reads the arguments; while it is null, loading, item clicks
     * and empty-reason text all fall into the empty else branches.
     */
    private var selectBankType: SelectBankType? = null

    /**
     * clears the search view focus if it currently has it
     * */
    private fun clearSearchViewFocus() {
        // requireView throws if the view is already destroyed, so this must only run while the
        // view exists.
        if (requireView().findViewById<UIKitSearchBar>(R.id.search_view).hasFocus()) {
            requireView().findViewById<UIKitSearchBar>(R.id.search_view).clearFocus()
        }
    }

    private fun initBankRecyclerView(selectBankAdapter: SelectBankAdapter) {
        selectBankAdapter.setOnItemClickListener {
            //用于区分点击结果
            when (selectBankType) {
                SelectBankType.BANK -> {
                    viewModel.bankSelected.value = it
                    clearSearchViewFocus()
                    findNavController().popBackStack()
                }
                SelectBankType.BANK_BRANCH -> {
                    // In branch mode each row is a BankInfo built from a branch (see the observer
                    // below), so bankId and bankName here carry the branch id and branch name.
                    viewModel.bankBranchSelected.value = BankBranchInfo(it.bankId, it.bankName)
                    clearSearchViewFocus()
                    findNavController().popBackStack()
                }

                else -> {

                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.bank_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = selectBankAdapter
        }
        // Runs on every call, so calling this method twice would add a second 15f start-margin
        // decoration.
        requireView().findViewById<RecyclerView>(R.id.bank_recycler_view).addItemDecoration(MarginStartDecoration(15f))
    }

    private fun initSearchBar(data: List<BankInfo>) {
        // Filters on bankName only. Because data is the same list object the observers later
        // refill, searches use the current loaded rows. An empty match shows the no-data view with
        // a reason that depends on the type; otherwise the adapter shows only the matches.
        requireView().findViewById<UIKitSearchBar>(R.id.search_view).initSearchBar(data, listOf(BankInfo::bankName)) {
            //需要判断空view
            requireView().findViewById<CommonEmptyListLayout>(R.id.no_data_view).commonNoDataHandleListener(it.isEmpty(), requireView().findViewById(R.id.bank_recycler_view), {
                (requireView().findViewById<RecyclerView>(R.id.bank_recycler_view).adapter as? SelectBankAdapter)?.setData(it)
            }, {
                when (selectBankType) {
                    SelectBankType.BANK -> {
                        requireView().findViewById<CommonEmptyListLayout>(R.id.no_data_view).setEmptyReasonText("没有找到对应的开户行")
                    }
                    SelectBankType.BANK_BRANCH -> {
                        requireView().findViewById<CommonEmptyListLayout>(R.id.no_data_view).setEmptyReasonText("没有找到对应的开户支行")
                    }
                    else -> {

                    }
                }
            })
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_select_bank
    }

    override fun onResume() {
        super.onResume()
        // Clears search focus before leaving, the same as a row tap does.
        toolbar?.setNavigationOnClickListener {
            clearSearchViewFocus()
            findNavController().popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, this is null, so every value below is null and no list is loaded.
        arguments?.let { SelectBankFragmentArgs.fromBundle(it) }.apply {
            selectBankType = this?.selectBankType
            val bankId = this?.bankId
            val bankName = this?.bankName
            val provId = this?.provId
            val cityId = this?.cityId
            toolbar?.init {
                title = selectBankType?.type
            }
            // One mutable list is shared by the adapter, both observers and the search bar; it is
            // never replaced, only cleared and refilled.
            val dataList = arrayListOf<BankInfo>()
            val bankAdapter = SelectBankAdapter(dataList, selectBankType)

            when (selectBankType) {
                SelectBankType.BANK -> {
                    viewModel.loadBankInfoList(provId)
                    viewModel.bankInfoList.observe(viewLifecycleOwner,
                        object : Observer<List<BankInfo>> {
                            override fun onChanged(it: List<BankInfo>) {
                                // Clearing first makes each emission replace the rows instead of
                                // adding to them. An empty emission leaves the list empty and
                                // shows the no-data view.
                                dataList.clear()
                                requireView().findViewById<CommonEmptyListLayout>(R.id.no_data_view).commonNoDataHandleListener(it.isEmpty(), requireView().findViewById(R.id.bank_recycler_view), {
                                    dataList.addAll(it)
                                    bankAdapter.setData(dataList)
                                })
                            }
                        })
                }
                SelectBankType.BANK_BRANCH -> {
                    // A missing provId is sent as an empty string here, while the bank query gets
                    // it as-is.
                    viewModel.loadBankBranchInfoList(provId ?: "", cityId, bankId, bankName)
                    viewModel.bankBranchInfoList.observe(viewLifecycleOwner, object : Observer<List<BankBranchInfo>> {
                        override fun onChanged(it: List<BankBranchInfo>) {
                            dataList.clear()
                            requireView().findViewById<CommonEmptyListLayout>(R.id.no_data_view).commonNoDataHandleListener(it.isEmpty(), requireView().findViewById(R.id.bank_recycler_view), {
                                it.let {
                                    it.forEach {
                                        // Branches are mapped into BankInfo: a branch with id B1
                                        // and name N becomes BankInfo(B1, N), which the click
                                        // handler turns back into BankBranchInfo(B1, N).
                                        dataList.add(BankInfo(it.bankBranchId, it.bankBranchName))
                                    }
                                }
                                bankAdapter.setData(dataList)
                            })
                        }
                    })
                }

                else -> {

                }
            }
            // The search callback looks up the adapter from the RecyclerView when it fires, so it
            // works even though the adapter is attached on the next line.
            initSearchBar(dataList)
            initBankRecyclerView(bankAdapter)

        }



    }
}
