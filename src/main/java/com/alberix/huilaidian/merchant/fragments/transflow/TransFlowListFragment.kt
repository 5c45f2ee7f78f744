package com.alberix.huilaidian.merchant.fragments.transflow

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.BaseFragment
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.toDayFirst
import com.alberix.huilaidian.merchant.utils.toDayLast
import com.alberix.huilaidian.merchant.viewmodels.TransFlowListViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Calendar
import net.welvenia.android.uikit.SelectTextView
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment
import net.welvenia.android.uikit.toast

class TransFlowListFragment : BaseFragment() {

    override val layout: Int = R.layout.fragment_trans_flow_list

    /**
     * Scoped to the activity, so the filter, page and loaded lists outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<TransFlowListViewModel>()
    private val typeMenus = Constants.typeMenus
    /**
     * Mirrors the filter's beginTime and is updated by the filterData observer below.
     */
    private var currentShowTime = Calendar.getInstance()
    private var selectedTypeMenuPosition = 0

    override fun initViews(view: View) {

        view.findViewById<TextView>(R.id.tvTitle).text = "交易流水"
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener { findNavController().popBackStack() }

        view.findViewById<View>(R.id.toolBar).run {
            setBackgroundColor(Color.WHITE)
        }
        view.findViewById<TextView>(R.id.tvTitle).run {
            setTextColor(Color.BLACK)
        }

        view.findViewById<ImageView>(R.id.ivBack).setColorFilter(Color.BLACK)


        view.findViewById<SelectTextView>(R.id.tvMrchId).apply {
            setDrawableRight(R.drawable.ic_arrow_drop_up, R.drawable.ic_arrow_drop_down)
            setUp(false)
            setOnClickListener {
                val mrchList = viewModel.mrchList.value
                if (mrchList == null) {
                    // When offline, nothing is loaded or observed, so no dialog appears until a
                    // later tap.
                    if (!NetworkUtils.isConnected(requireContext())){
                        toast("网络请求失败，请检查您的网络")
                        return@setOnClickListener
                    }
                    // Skips starting a second request while one is already running; the dialog
                    // still opens once mrchList emits.
                    if (!viewModel.isLoadingMrch)
                        viewModel.loadMrchList()
                    viewModel.mrchList.observe(viewLifecycleOwner) {
                        //加载完成 取消dialog
                        dismissLoading()
                        showMrchSelectableDialog(it) {
                            view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                        }
                    }
                } else showMrchSelectableDialog(mrchList) {
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                }
            }
        }

        view.findViewById<SelectTextView>(R.id.tvTag).apply {
            setDrawableRight(R.drawable.ic_arrow_drop_up, R.drawable.ic_arrow_drop_down)
            setUp(false)
            setOnClickListener {
                // The tvType arrow points up while the sheet is open and is reset by the dismiss
                // listener, however the sheet closes.
                view.findViewById<SelectTextView>(R.id.tvType).setUp(true)
                show(ArrayListSheetDialogFragment<String>().apply {
                    setData(typeMenus)
                    setItemSelectedPosition(selectedTypeMenuPosition)
                    addNegativeButton()
                    setItemClickListener { dialog, p ->
                        viewModel.updateFilter {
                            transIndex = p
                            // A menu label with no matching type leaves transType null.
                            transType = TransTypeAnnotation.createByDesc(typeMenus[p])?.value
                        }
                        view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                        // Remembered so that reopening the sheet highlights the current choice.
                        selectedTypeMenuPosition = p
                        dialog.dismiss()
                    }
                    setOnDismissListener {
                        view.findViewById<SelectTextView>(R.id.tvType).setUp(false)
                    }
                }, this@TransFlowListFragment)
            }
        }

        view.findViewById<SelectTextView>(R.id.tvDate).setOnClickListener {
            show(TimePickerDialogFragment().apply {
                setOnTimeSelectFinishedListener { dialog, time ->
                    dialog.dismiss()
                    viewModel.updateFilter {
                        // Each bound gets its own Calendar copied from the picked time, so
                        // deriving the end of the day cannot alter the begin value.
                        beginTime = Calendar.getInstance().let { calendar ->
                            calendar.timeInMillis = time.timeInMillis
                            toDayFirst(calendar)
                        }
                        endTime = Calendar.getInstance().let { calendar ->
                            calendar.timeInMillis = time.timeInMillis
                            toDayLast(calendar)
                        }
                    }
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                }
            }, this@TransFlowListFragment)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            val transFlowAdapter = TransFlowAdapter(this@TransFlowListFragment)
            adapter = transFlowAdapter
            // No item animations run when rows are rebound or the list is resubmitted.
            itemAnimator = null
            viewModel.filterData.observe(viewLifecycleOwner) {
                val num = it.transType
                // This flag applies to every row, so all bound rows are redrawn when the filter
                // changes.
                transFlowAdapter.isTransStatus = num == Constants.TYPE_TRANS_STATUS
                transFlowAdapter.notifyDataSetChanged()
            }
            viewModel.transFlowData.observe(viewLifecycleOwner) {
                // Null emissions are ignored, and the loading view leaves FIRST_LOAD only when a
                // list arrives.
                if (it != null) {
                    runOnUiThread {
                        view.findViewById<FixedLoadingStateView>(R.id.fixedLoadingStateView).changeState(LoadingState.SUCCESS)
                        transFlowAdapter.submitList(it)
                    }
                }
            }
            viewModel.transDetailData.observe(viewLifecycleOwner) {
                view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                runOnUiThread {
                    view.findViewById<FixedLoadingStateView>(R.id.fixedLoadingStateView).visibility = View.GONE
                }
            }
        }

        view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).run {
            setOnLoadMoreListener {
                // The header property is on during load-more and turned off again on refresh.
                zoomRefreshHeader.isEnableProperty = true
                viewModel.loadNext()
                viewModel.updateFilter {
                    // Each load-more advances the page by one; refresh and a merchant change reset
                    // it to 1.
                    page++
                }
            }
            setOnRefreshListener {
                viewModel.refresh()

                viewModel.updateFilter {
                    page = 1
                    resetTimeEnableDebug()
                }
                zoomRefreshHeader.isEnableProperty = false
                viewModel.notifyDateEnable()
            }
        }

        viewModel.refreshData.observe(viewLifecycleOwner) {
            // Load-more is always finished here, while n() runs only when the emitted value is
            // true.
            view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            if (it)
                view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
        }
        // Set after the observers above are registered, so a list that is already loaded switches
        // the view to SUCCESS.
        view.findViewById<FixedLoadingStateView>(R.id.fixedLoadingStateView).changeState(LoadingState.FIRST_LOAD)

        viewModel.apply {
            filterData.observe(viewLifecycleOwner) { filter ->
                val day = TimeConverter.parseDay(filter.beginTime, TimeConverter.FORMAT_FULL)
                currentShowTime.time = day
                view.findViewById<SelectTextView>(R.id.tvDate).text = day.formatTimeByJKJPage()
            }
            viewModel.dateEnable.observe(viewLifecycleOwner) {
                view.findViewById<SelectTextView>(R.id.tvDate).setUp(it)
            }
        }
    }

    private fun showMrchSelectableDialog(
        mrchInfoList: List<MrchInfo>,
        dismissCallback: () -> Unit
    ) {
        // When offline the sheet is not shown and dismissCallback never runs.
        if (NetworkUtils.isConnected(requireContext()))
            show(ArrayListSheetDialogFragment<MrchInfo>().apply {
                setData(mrchInfoList.toMutableList())
                setItemSelectedPosition(
                    mrchInfoList.indexOfFirst {
                        it.mrchNo == viewModel.filterData.value.mrchNo
                    }
                )

                setTitle("选择商户号")
                addNegativeButton()
                setItemClickListener { view, p ->
                    viewModel.updateFilter {
                        page = 1
                        mrchNo = mrchInfoList[p].mrchNo!!
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                    view.dismiss()
                }
                setOnDismissListener {
                    dismissCallback.invoke()
                }
            }, this)
    }

}
