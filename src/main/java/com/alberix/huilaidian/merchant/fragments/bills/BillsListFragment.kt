/*
 * Shows a merchant's bill list with three filters (merchant, daily or monthly bill type, and date)
 * and reloads it through BillsListViewModel whenever one of them changes. Each filter is a tap
 * target that opens a sheet or time picker, stores the choice in fragment fields, and then
 * reloads, mostly by triggering the SmartRefreshLayout's auto refresh, whose listener calls
 * refreshBills. refreshBills copies those fields into the shared mParams, rewrites the filter
 * labels and hands the first emitted list to BillListAdapter. View setup runs only on the first
 * onViewCreated after onCreate, gated by mFromOnCreate.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.bills.BillListParams
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.BillsListViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout

class BillsListFragment : BaseFragment() {

    /**
     * Position in the merchant sheet: 0 is "全部商户" and any other position i stands for list[i - 1].
     */
    private var mMrchIndex = 0

    /**
     * Index into typeMenus; 1 selects monthly mode, and any other value counts as daily.
     */
    var mBillTypeIndex = 0

    // 表格显示年月，否则显示年月日
    fun isMonthMode() = mBillTypeIndex == 1

    /**
     * Chosen bill date; null means no date filter, so billDate stays null and the label reads
     * "选择日期".
     */
    var mTime: Calendar? = null

    // "1" 日账，"2" 月账
    var mBillType = "1"

    /**
     * Selected merchant, first taken from the navigation arguments; null means all merchants.
     */
    private var mMrchInfo: MrchInfo? = null

    /**
     * Set in onCreate and cleared at the end of the setup block, so a view created again for the
     * same fragment instance skips that block.
     */
    private var mFromOnCreate = false

    /**
     * One params object is reused for every query; refreshBills overwrites billType, mercNo and
     * billDate before each call, so the initial "1" only matches the default of mBillType.
     */
    private val mParams by lazy {
        BillListParams(
            billType = "1"
        )
    }

    val typeMenus = listOf("日账", "月账")
    /**
     * Kept equal to mBillTypeIndex and passed to the sheet so it highlights the current choice.
     */
    var selectTypeMenuPosition = 0

    private val viewModel: BillsListViewModel by createViewModelLazy(
        BillsListViewModel::class,
        { viewModelStore },
        null
    )

    /**
     * On every list change, reports to the empty-state layout whether the new list is null or
     * empty, together with a callback that turns off load more on the refresh layout.
     */
    private val mAdapter by lazy {
        BillListAdapter().apply {
            setHasStableIds(true)
            onCurrentListChangedListener = { previousList, currentList ->
                requireView().findViewById<CommonEmptyListLayout>(R.id.lineEmpty)
                        .commonNoDataHandleListener(
                                currentList?.isEmpty() ?: true,
                                requireView().findViewById(R.id.recyclerView),
                                {
                                },
                                {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                                            .setEnableLoadMore(false)
                                }
                        )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true

        trackEvent("billListView")

        // Without arguments the merchant stays null, meaning all merchants.
        mMrchInfo = arguments?.let { BillsListFragmentArgs.fromBundle(it).mrchInfo }
        // Starts loading merchants early, so the merchant sheet can usually open without waiting.
        viewModel.loadMrchList()
        mFromOnCreate = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "账单查询"
        }

        if (mFromOnCreate) {
            initFilterListener()

            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    ?.layoutManager = LinearLayoutManager(requireContext())

            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter.apply {
                // Opens the detail screen with the tapped item plus the current bill type and
                // merchant number and name, which are null when all merchants is selected.
                itemClickListener = {
                    findNavController().navigate(R.id.action_list_to_billDetailFragment,
                            BillDetailFragmentArgs(
                                    it,
                                    mBillType,
                                    mMrchInfo?.mercNo,
                                    mMrchInfo?.mercName
                            ).toBundle()
                    )
                }
            }

            // A transparent divider, so this only adds a 10dp gap between rows.
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
                    RecyclerViewDivider().apply {
                        color = Color.TRANSPARENT
                        height = getDpInt(10)
                    }
            )

            // Queries once with refresh false before the refresh listener exists; autoRefresh
            // below then fires that listener, which queries again with refresh true.
            refreshBills(false)

            requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                    .setOnRefreshListener {
                        refreshBills()
                    }
            requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                    .autoRefresh()

            mFromOnCreate = false
        }
    }

    private fun initFilterListener() {
        requireView().findViewById<FrameLayout>(R.id.itemMrch)?.onClick {

            // When merchants are already loaded the sheet opens at once, and a pick calls
            // refreshBills directly, without the refresh animation.
            viewModel.mrchList.value?.also {
                showMrchSelectableDialog(it, {
                    refreshBills()
                })
            }
                    ?: let {
                        // 加载商户列表数据
                        if (!viewModel.isLoading) {
                            // Skips a new request while the view model reports it is already
                            // loading.
                            viewModel.loadMrchList()
                        }
                        showLoading(true)
                        // Clearing earlier observers stops repeated taps from stacking dialogs;
                        // the observer also removes itself on its first value, so the sheet opens
                        // once per tap.
                        viewModel.mrchList.removeObservers(viewLifecycleOwner)
                        viewModel.mrchList.observe(viewLifecycleOwner, object : Observer<List<MrchInfo>> {
                            override fun onChanged(list: List<MrchInfo>) {
                                viewModel.mrchList.removeObserver(this)
                                dismissLoading()
                                showMrchSelectableDialog(list, {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                                            .autoRefresh()
                                })
                            }
                        })
                    }
        }

        requireView().findViewById<FrameLayout>(R.id.itemType)?.onClick {
            // Marks the label as open; the dismiss listener resets it.
            requireView().findViewById<SelectTextView>(R.id.tvType).setUp(true)
            ArrayListSheetDialogFragment<String>().apply {
                setData(typeMenus)
                setItemSelectedPosition(selectTypeMenuPosition)
                addNegativeButton()
                setItemClickListener { dialog, position ->
                    dialog.dismiss()
                    selectTypeMenuPosition = position
                    mBillTypeIndex = position
                    // Picking 月账 (position 1) gives mBillTypeIndex 1, isMonthMode true and
                    // mBillType "2"; every other position gives "1".
                    mBillType = if (position != 1) "1" else "2"
                    this@BillsListFragment.requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                            .autoRefresh()
                }
                setOnDismissListener {
                    this@BillsListFragment.requireView().findViewById<SelectTextView>(R.id.tvType).setUp(false)
                }
            }.show(this)
        }

        requireView().findViewById<FrameLayout>(R.id.itemTime)?.onClick {
            requireView().findViewById<SelectTextView>(R.id.tvTime).setUp(true)
            TimePickerDialogFragment().apply {
                // Month mode hides the day column of the picker.
                if (isMonthMode())
                    setType(
                            day = false
                    )
                else
                    setType(
                            day = true
                    )

                // The latest choice is the previous month in month mode and yesterday otherwise.
                endTime = Calendar.getInstance().apply {
                    if (isMonthMode()) add(Calendar.MONTH, -1)
                    else add(Calendar.DATE, -1)
                }

                time = mTime ?: Calendar.getInstance().apply {
                    if (isMonthMode()) add(Calendar.MONTH, -1)
                    else add(Calendar.DATE, -1)
                }

                setTimePositiveClickListener { dialog, date ->
                    dialog.dismiss()
                    // Copies the picked date into a new Calendar; mTime is kept when the bill type
                    // changes later.
                    mTime = Calendar.getInstance().also {
                        it?.setTime(date.time)
                    }
                    this@BillsListFragment.requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                            .autoRefresh()
                }
                setOnDismissListener {
                    this@BillsListFragment.requireView().findViewById<SelectTextView>(R.id.tvTime).setUp(false)
                }
            }.show(this)
        }
    }

    private fun refreshBills(refresh: Boolean = true) {
        requireView().findViewById<SelectTextView>(R.id.tvMrch)?.text =
                mMrchInfo?.mercName ?: "全部商户"

        requireView().findViewById<SelectTextView>(R.id.tvType)?.text =
                typeMenus.getOrNull(mBillTypeIndex) ?: "日账"

        // Formats by the current mode, so the same mTime gives "yyyy-MM" after switching to 月账 and
        // "yyyy-MM-dd" after switching back.
        val billDate = mTime?.toFormatString(
                if (isMonthMode())
                    TYPE_MONTH_PATTERN
                else TYPE_DAY_PATTERN
        )

        requireView().findViewById<SelectTextView>(R.id.tvTime)?.text =
                billDate ?: "选择日期"

        // Must run before the query, since mParams is what the view model receives.
        mParams.billType = mBillType
        mParams.mercNo = mMrchInfo?.mercNo
        mParams.billDate = billDate

        trackEvent("billListFilter") {
            put("merchant_id", mParams.mercNo)
            // Logs the label text, such as "日账" or "月账", rather than the code "1" or "2".
            put("bill_type", requireView().findViewById<SelectTextView>(R.id.tvType)?.text)
            put("filter_time", billDate)
        }

        // A null result means nothing is submitted and the refresh is not finished here.
        viewModel.queryBillList(refresh, mParams)?.also {
            // Only the first emission is handled; monthMode is set before submitList so new rows
            // use the current mode.
            it.onceFirstObserve(viewLifecycleOwner) {
                requireView().findViewById<SmartRefreshLayout>(R.id.billSmartRefreshLayout)
                        .finishRefresh(500)
                mAdapter.monthMode = isMonthMode()
                mAdapter.submitList(it)
            }
        }
    }

    override fun layoutResId(): Int = R.layout.bills_list_fragment

    fun showMrchSelectableDialog(list: List<MrchInfo>, function: () -> Unit = {}) {
        requireView().findViewById<SelectTextView>(R.id.tvMrch).setUp(true)
        // Puts "全部商户" at position 0 and shifts merchants by one, with null names shown as empty
        // text; two merchants give three entries, and position 2 maps to list[1].
        val mercNameList = ArrayList<String>(list.size + 1).apply {
            for (index in 0 until list.size + 1) {
                add(if (index == 0) "全部商户" else list[index - 1].mercName ?: "")
            }
        }
        // Preselects by matching name, so the first merchant with that name wins; no match,
        // including a null selection, falls back to 0.
        mMrchIndex = mercNameList.indexOfFirst {
            it == mMrchInfo?.mercName
        }.let {
            if (it == -1) 0
            else it
        }

        ArrayListSheetDialogFragment<String>().apply {
            setData(mercNameList)
            setItemSelectedPosition(mMrchIndex)
            addNegativeButton()
            setItemClickListener { dialog, position ->
                dialog.dismiss()
                mMrchIndex = position
                // Position 0 clears the merchant and any other position picks list[position - 1].
                mMrchInfo = if (position == 0) null else list[position - 1]
                function()
            }
            setOnDismissListener {
                this@BillsListFragment.requireView().findViewById<SelectTextView>(R.id.tvMrch).setUp(false)
            }
        }.show(this)
    }

    companion object {
        /**
         * Used by refreshBills for both the date label and the query's billDate.
         */
        private const val TYPE_MONTH_PATTERN = "yyyy-MM"
        private const val TYPE_DAY_PATTERN = "yyyy-MM-dd"
    }
}
