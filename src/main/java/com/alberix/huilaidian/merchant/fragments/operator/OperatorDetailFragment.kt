/*
 * Shows one operator's details, loaded by the operator number passed in the navigation arguments,
 * and lets the user copy, delete, edit or reset the password of that operator. onViewCreated reads
 * the arguments, builds the toolbar and float menu, wires the reset button, starts the detail
 * query and only then registers observers. Results come back through the fragment-scoped view
 * model's LiveData: detail fills the views, delete tracks an event and pops back, and password
 * reset shows a toast. Two view models scoped to the operator navigation graph are shared with
 * other screens, one for a store count and one for a list-refresh flag.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController

import com.github.telvirix.floatmenu.FloatMenu
import com.github.telvirix.floatmenu.OnMenuItemClickListener
import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAEvents
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.formatDateString
import com.alberix.huilaidian.merchant.utils.getCurrentDestination
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.OperatorDetailViewModel
import com.alberix.huilaidian.merchant.viewmodels.OperatorGraphViewModel
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel

import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.button.UIKitCommonButton

class OperatorDetailFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so query, delete and reset results live only as long as this
     * screen.
     */
    val viewModel: OperatorDetailViewModel by fragmentViewModels()
    /**
     * Shared by every destination in operator_graph; its sharedInteger is read as a count when the
     * delete event is tracked.
     */
    private val sharedViewModel: TADataShareViewModel by navGraphViewModels(R.id.operator_graph)
    /**
     * Shared with the operator list screen in the same graph; setting its flag asks that screen to
     * reload after a delete.
     */
    private val refreshListViewModel: OperatorGraphViewModel by navGraphViewModels(R.id.operator_graph)

    /**
     * Built in onViewCreated; the toolbar action calls it null-safely, so a click before it exists
     * shows nothing.
     */
    private var mFloatMenu: FloatMenu? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by the activity touch listener and
     * used as the menu's anchor.
     */
    private val mPoint = Point()
    /**
     * Stays null when there are no arguments; every call then sends an empty string instead.
     */
    private var mOperatorNo: String? = null
    /**
     * Set only once a non-null detail arrives; the copy action does nothing until then.
     */
    private var mOperator: Operator? = null
    private fun initObserve() {
        // The triple carries success, operator number and store number. The tracked count is the
        // shared integer minus one on success: a shared value of 5 gives 4 after a successful
        // delete and stays 5 on failure. A null shared value counts as 0.
        viewModel.deletePosition.observe(viewLifecycleOwner, { operatorTriple ->
            val isDeleteSuccess = if (operatorTriple.first) 1 else 0
            val operatorNo = operatorTriple.second
            val storeNo = operatorTriple.third
            TAEvents.trackDelOperatorEvent(
                operatorNo,
                getCurrentDestination()?.label?.toString() ?: "",
                operatorTriple.first,
                storeNo,
                (sharedViewModel.sharedInteger ?: 0) - isDeleteSuccess
            )
            if (operatorTriple.first) {
                onDeleteSuccess()
            }
        })
        viewModel.mOperator.observe(viewLifecycleOwner, {
            onDetailSuccess(it)
        })

        viewModel.modifyStatus.observe(viewLifecycleOwner, {
            onPasswordSuccess()
        })
    }

    /**
     * A null store list counts as zero stores.
     */
    private fun mrchCounts(operator: Operator): Int {
        return operator.storeInfos?.size ?: 0
    }

    private fun onDeleteSuccess() {
        toast("删除成功")
        // The flag is set before popping, so the list screen sees it when it becomes visible
        // again.
        refreshListViewModel.isRefreshOperatorList.value = true
        findNavController().popBackStack()
    }

    /**
     * A null detail is ignored. The reset button area becomes visible only after a real detail has
     * loaded.
     */
    private fun onDetailSuccess(operator: Operator?) {
        if (operator == null) {
            return
        }
        mOperator = operator
        requireView().findViewById<View>(R.id.btn_reset_layout)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAccount)?.text = operator.operateNo
        requireView().findViewById<TextView>(R.id.tvName)?.text = operator.operateName
        // A null or empty phone number hides the whole phone row instead of showing a blank value.
        if (operator.operateMblNo == null || operator.operateMblNo?.isEmpty() == true) {
            requireView().findViewById<FrameLayout>(R.id.linePhone)?.visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.linePhone)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPhone)?.text = operator.operateMblNo
        }

        requireView().findViewById<TextView>(R.id.tvRefund)?.text =
            if (operator.isRefundable()) "已开启" else "未开启"
        // A null creation time leaves the text empty. Otherwise the time is reparsed and shown
        // without seconds.
        requireView().findViewById<TextView>(R.id.tvAddTime)?.text = operator.creTime?.let {
            formatDateString(it, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
        }
        requireView().findViewById<TextView>(R.id.tvMrchCount)?.text = "${mrchCounts(operator)}"
        val mrchCounts = mrchCounts(operator)

        // The store row becomes clickable only when the operator has at least one store. With zero
        // stores, the arrow is hidden and no click handler is attached here.
        if (mrchCounts > 0) {
            requireView().findViewById<ImageView>(R.id.ivArrow)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.btnBindMrch)?.onClick {
                // Passes the number from this screen's arguments, not the one in the loaded
                // detail.
                val args = OperatorShowMrchFragmentArgs(mOperatorNo ?: "")
                findNavController().navigate(
                    R.id.action_operatorDetailFragment_to_operatorShowMrchFragment,
                    args.toBundle()
                )
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivArrow)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvMrchCount)?.text =
            "${mrchCounts(operator)}"

    }


    private fun onPasswordSuccess() {
        toast("密码重置成功")
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_operator_detail
    }


    /**
     * Casts the host to ContainerActivity, so this screen fails with a ClassCastException in any
     * other activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Remember where the last touch went down so the float menu opens there.
        (activity as ContainerActivity).setTouchListener(object :
            ContainerActivity.TouchEventListener {
            override fun onTouchEvent(ev: MotionEvent?) {
                ev?.let {
                    if (it.action == MotionEvent.ACTION_DOWN) {
                        mPoint.x = it.rawX.toInt()
                        mPoint.y = it.rawY.toInt()
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mOperatorNo = arguments?.let { OperatorDetailFragmentArgs.fromBundle(it).mOperateNo }
        toolbar?.init {
            title = "员工详情"
            rightActionIcon = R.drawable.icon_operator_item_action
            // Opens the menu at the last touch-down point, which is usually the toolbar icon that
            // was just tapped.
            rightActionListener = {
                mFloatMenu?.show(it, mPoint.x, mPoint.y)
            }
        }
        "operatorInfoView".trackEvent()
        mFloatMenu = FloatMenu(requireContext()).apply {
            inflateMenu(R.menu.menu_operator_detail)
            isFocusable = true
            setMenuItemClickListener(object : OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem) {
                    when (item.itemId) {
                        R.id.copy -> {
                            // Puts three lines on the system clipboard: name, login account and
                            // the fixed initial password.
                            mOperator?.let { operator ->
                                val clipboard =
                                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                var copyContent = "员工姓名："
                                copyContent += operator.operateName + "\n"
                                copyContent += "登录账号：" + operator.operateNo + "\n"
                                copyContent += "初始密码：" + "a888888"
                                val clip: ClipData = ClipData.newPlainText("label", copyContent)
                                "copyOperatorInfo".trackEvent()
                                // 将ClipData内容放到系统剪贴板里。
                                clipboard?.setPrimaryClip(clip)
                                toast("复制成功")
                            }
                        }
                        R.id.delete -> {
                            // The name is colored through HTML markup. On confirm, the delete
                            // result arrives through deletePosition rather than being returned
                            // here.
                            val deleteMsg =
                                "请确认是否删除<font color=\"#F36F46\">${mOperator?.operateName}</font>信息，删除后将无法恢复该员工信息。"
                            val builder = HtmlCompat.fromHtml(
                                deleteMsg, HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                            popConfirmAndCancelDialog(
                                "温馨提示", builder
                            ) {
                                viewModel.operatorDelete(mOperatorNo ?: "")
                            }
                        }
                        // Reuses the add screen in update mode, keyed by the same operator number.
                        R.id.modify -> {
                            findNavController().navigate(
                                R.id.action_detail_to_addOperatorFragment,
                                OperatorAddFragmentArgs(
                                    Operate.TYPE_UPDATE,
                                    mOperatorNo ?: ""
                                ).toBundle()
                            )
                        }
                    }
                }
            })
        }

        view.findViewById<UIKitCommonButton>(R.id.suction_button)?.text = "重置密码"
        view.findViewById<UIKitCommonButton>(R.id.suction_button)?.setOnClickListener {
            // The name shown in the dialog is read from the tvName view. Before the detail loads,
            // it holds whatever text the layout sets.
            val deleteMsg =
                "是否将<font color=\"#F36F46\">${
                    view.findViewById<TextView>(R.id.tvName)?.text
                }</font>" + "的密码重置为<br><font color=\"#F36F46\">" + "a888888" + "</font></br>"

            val builder = HtmlCompat.fromHtml(
                deleteMsg, HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            popConfirmAndCancelDialog(
                "温馨提示", builder
            ) {
                // Sends the SHA-256 hash of the fixed initial password instead of the plain text.
                // Success comes back through modifyStatus as a toast.
                viewModel.modifyPassword(
                    mOperatorNo ?: "",
                    SHA256Util.encode("a888888")
                )
            }
        }
        viewModel.queryDetail(mOperatorNo ?: "")
        // Observers are registered after the query starts. LiveData hands the latest value to a
        // new active observer, so a fast result is still shown.
        initObserve()
    }
}
