/*
 * Shows a merchant's staff operators in a pull-to-refresh list, with a header for the merchant
 * owner and a button that creates a new operator account. Every load goes through listRefresh: it
 * reloads the merchant info and asks the view model for a paged operator list built from the
 * stored filter. Observers in initObserveListener then fill the header, record the operator total
 * and refresh again after a successful delete or a new filter. The host activity's touch listener
 * stores the last press point in mPoint, so the long-press menu opens where the finger went down.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.telvirix.floatmenu.FloatMenu
import com.github.telvirix.floatmenu.OnMenuItemClickListener
import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAEvents
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListParams
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getCurrentDestination
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.left0
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.viewmodels.OperatorGraphViewModel
import com.alberix.huilaidian.merchant.viewmodels.OperatorListViewModel
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.welvenia.android.uikit.button.UIKitCommonButton

/**
 * 员工列表视图
 */
class OperatorListFragment : BaseFragment() {
    /**
     * Scoped to this fragment, while the next two are looked up by the operator_graph id and so
     * are shared by that graph id rather than held per fragment.
     */
    private val viewModel: OperatorListViewModel by fragmentViewModels()
    private val sharedViewModel: TADataShareViewModel by navGraphViewModels(R.id.operator_graph)
    private val refreshListViewModel: OperatorGraphViewModel by navGraphViewModels(R.id.operator_graph)
    /**
     * mLatestOperator and mJrnNo come from the merchant info response and build the new operator's
     * code; with mJrnNo "A" and mLatestOperator 7 the code is "A@" followed by left0 of 8, and
     * before the response arrives it is "@" plus left0 of 1.
     */
    private var mLatestOperator = 0
    private var mJrnNo = ""
    private var mFloatMenu: FloatMenu? = null
    /**
     * Written on each ACTION_DOWN in initTouchEvent and read when the float menu is shown; it
     * stays at (0, 0) if the host is not a ContainerActivity.
     */
    private val mPoint = Point()
    private val mAdapter by lazy {
        OperatorListAdapter().apply {
            // Stable ids let the RecyclerView match rows across submitList calls by id instead of
            // by position.
            setHasStableIds(true)
        }
    }
    /**
     * True until listRefresh first applies the filter, so the automatic first load is not tracked
     * as an operatorListFilter event.
     */
    private var mFromOnCreate = false
    private val mFilterParams by lazy { OperatorListParams() }

    /**
     * 获取筛选条件
     */
    private fun getFilterParams() = mFilterParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags are set on every view model this screen uses, so requests run without a
        // loading indicator.
        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true
        sharedViewModel.showLoading = false
        sharedViewModel.loadingAllowIntercept = true
        refreshListViewModel.showLoading = false
        refreshListViewModel.loadingAllowIntercept = true

        mFromOnCreate = true
        // Because the observer added in onViewCreated receives this current value, each newly
        // created view triggers autoRefresh and so loads the list.
        refreshListViewModel.isRefreshOperatorList.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "员工管理"
            rightActionIcon = R.drawable.icon_toolbar_filter
            rightActionListener = {
                showFilterDialog()
            }
        }

        trackEvent("operatorListView")

        // 记录按下位置，用于弹出长按菜单
        initTouchEvent()

        view.findViewById<UIKitCommonButton>(R.id.suction_button)?.text = "新建员工账号"
        view.findViewById<UIKitCommonButton>(R.id.suction_button)?.setOnClickListener {
            gotoAddOrUpdateOperator(Operate.TYPE_ADD, "$mJrnNo@${(mLatestOperator + 1).left0()}")
        }

        // One menu per view; its click and dismiss listeners are replaced on every long press so
        // they act on the operator that was pressed.
        mFloatMenu = FloatMenu(requireContext()).apply {
            inflateMenu(R.menu.menu_operator_list_longclick)
            isFocusable = true
        }

        // Load-more stays off because the list is served by the paged list, not by further pulls.
        view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)

        //刷新监听
        view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            listRefresh()
        }

        view.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
            setItemDecoration(MarginStartDecoration(15f))
            mAdapter.setOnRequestMenusListener { view, operator ->
                //标识被选中
                view.isSelected = true
                mFloatMenu?.setMenuItemClickListener(object : OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem) {
                        when (item.itemId) {
                            R.id.modify -> {
                                // A null operateNo is passed as an empty string.
                                gotoAddOrUpdateOperator(Operate.TYPE_UPDATE, operator.operateNo ?: "")
                            }
                            R.id.delete -> {
                                showDeleteOperatorDialog(operator)
                            }
                        }
                    }
                })
                mFloatMenu?.setOnDismissListener {
                    //取消标识
                    view.isSelected = false
                }
                // Uses the raw screen coordinates of the last press, not the row's position.
                mFloatMenu?.show(view, mPoint.x, mPoint.y)
            }
            mAdapter.setOnItemClickListener { operator ->
                //显示员工详情页
                findNavController().navigate(
                    R.id.action_list_to_operatorDetailFragment,
                    OperatorDetailFragmentArgs(operator.operateNo).toBundle()
                )
            }
        }

        refreshListViewModel.isRefreshOperatorList.observe(viewLifecycleOwner, Observer {
            view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
        })
        initObserveListener()
    }

    private fun initObserveListener() {
        viewModel.let {
            it.operatorMrchInfoBean.observe(viewLifecycleOwner, Observer { response ->
                view?.findViewById<LinearLayout>(R.id.lineBoss)?.isVisible = true
                view?.findViewById<TextView>(R.id.tvUserName)?.text = response.name
                view?.findViewById<TextView>(R.id.tvUserPhone)?.text = "手机号：${response.mobile}"
                mLatestOperator = response.latestOperator
                mJrnNo = response.jrnNo
                // A null total counts as 0; it is kept in sharedInteger so delete tracking can
                // report the count after removal.
                val operator_num = response.operatorTotalSize ?: 0
                sharedViewModel.sharedInteger = operator_num
                userOperate(TAUserOperationType.SET) {
                    put("operator_num", operator_num)
                }
                view?.findViewById<View>(R.id.btn_add_layout)?.isVisible = true
            })
            it.deletePosition.observe(viewLifecycleOwner, Observer { response ->
                val id = response.component1()
                val operatorName = response.component2()
                val operatorCode = response.component3()
                // The current destination label names the screen, or is empty when there is none.
                val screen_name = getCurrentDestination()?.label?.toString() ?: ""
                // The last total from the merchant info response (0 while it is still null), less
                // one after a successful delete.
                val operator_num = (sharedViewModel.sharedInteger ?: 0) - if (id) 1 else 0
                TAEvents.trackDelOperatorEvent(
                    operatorName,
                    screen_name,
                    id,
                    operatorCode,
                    operator_num
                )
                if (id) listRefresh()
            })
            it.refreshError.observe(viewLifecycleOwner, Observer { response ->
                if (response) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
                }
            })

            it.operatorFilterData.observe(viewLifecycleOwner, Observer { response ->
                getFilterParams()?.apply {
                    this.operateNo = response.operatorNo
                    this.operateName = response.operatorName
                    // Both lists are cleared first, so a filter without a merchant or store does
                    // not keep the previous choice.
                    mercNos = null
                    stoeNos = null
                    response.mrchInfo?.mercNo?.let { mercNos = listOf(it) }
                    response.mrchInfo?.stoeId?.let { stoeNos = listOf(it) }
                }
                // Forwarding the dialog's flag through flowRefresh means only a true value reloads
                // the list.
                it.flowRefresh.value = response.flowRefresh
            })
            it.flowRefresh.observe(viewLifecycleOwner, Observer { response ->
                if (response) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        ?.autoRefresh()
                }
            })
        }
    }

    private fun initTouchEvent() {
        if (activity is ContainerActivity) {
            // setTouchListener hands the activity's touch events to this listener; only presses
            // are recorded, and moves or releases are ignored.
            val activity = activity as ContainerActivity
            activity.setTouchListener(object : ContainerActivity.TouchEventListener {
                override fun onTouchEvent(ev: MotionEvent?) {
                    if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                        mPoint.x = ev.rawX.toInt()
                        mPoint.y = ev.rawY.toInt()
                    }
                }
            })
        }
    }

    /**
     * 刷新
     */
    private fun listRefresh() {
        viewModel.run {
            getMrchInfo()//更新商户信息
            // The lambda runs with the request parameters as receiver, so the unqualified names
            // below set that request while filter holds the user's choices.
            loadOperatorPagedList {
                getFilterParams()?.let { filter ->
                    if (filter.operateNo?.isNotEmpty() == true) {
                        operateNo = "$mJrnNo@${filter.operateNo}"
                    }
                    operateName = filter.operateName
                    stoeNos = filter.stoeNos
                    mercNos = filter.mercNos
                    if (mFromOnCreate.not()) {
                        // When no merchant is chosen the event records "全部".
                        val merchantId = mercNos?.getOrNull(0) ?: "全部"
                        trackEvent("operatorListFilter") {
                            put("operator_name", this@loadOperatorPagedList.operateName)
                            put("operator_code", this@loadOperatorPagedList.operateNo)
                            put("merchant_id", merchantId)
                        }
                    }
                    // Cleared after the first pass, so every later refresh with a filter is
                    // tracked.
                    mFromOnCreate = false
                }
            }?.observe(viewLifecycleOwner, Observer {
                // Each refresh swaps in the new page list, and finishRefresh stops the pull
                // indicator whether or not rows came back.
                mAdapter.submitList(it)
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                // The empty-state layout gets whether the list is null or empty plus the
                // RecyclerView; its second callback keeps load-more disabled.
                view?.findViewById<CommonEmptyListLayout>(R.id.lineEmpty)
                    ?.commonNoDataHandleListener(
                        it.isNullOrEmpty(),
                        requireView().findViewById<RecyclerView>(R.id.recyclerView),
                        {
                        },
                        {
                            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(
                                false
                            )
                        }
                    )
            })
        }
    }

    /**
     * 删除二次确认
     */
    private fun showDeleteOperatorDialog(operator: Operator) {
        // The operator's name is shown in color through legacy HTML parsing, and confirming sends
        // the delete; the outcome arrives on deletePosition.
        popConfirmAndCancelDialog(
            dialogTitle = "温馨提示",
            dialogMessage = HtmlCompat.fromHtml(
                "请确认是否删除<font color=\"#F36F46\">${operator.operateName}</font>信息，删除后将无法恢复该员工信息。",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            onConfirmListener = {
                viewModel.operatorDelete(operator.operateNo ?: "")
            }
        )
    }

    /**
     * 跳转到添加更新员工
     */
    private fun gotoAddOrUpdateOperator(operate: String, operator: String) {
        // operate is Operate.TYPE_ADD or TYPE_UPDATE, and operator is the generated code or the
        // existing operateNo.
        findNavController().navigate(
            R.id.action_to_addOperatorFragment,
            OperatorAddFragmentArgs(operate, operator).toBundle()
        )
    }

    override fun getNavigationBarColor(): Int = Color.WHITE

    override fun layoutResId(): Int {
        return R.layout.fragment_operator_list
    }

    private fun showFilterDialog() {
        // Gets this fragment and its default view-model factory; the filter values applied in
        // initObserveListener arrive on viewModel's operatorFilterData.
        OperatorFlowFilterDialogFragment(
            this, defaultViewModelProviderFactory
        ).show(parentFragmentManager, "")
    }
}
