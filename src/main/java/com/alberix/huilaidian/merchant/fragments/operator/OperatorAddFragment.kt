/*
 * Drives a form that creates or edits an operator account. The navigation arguments choose add or
 * update mode and supply the operator number. In update mode, the detail from the view model fills
 * the form through onOperatorDetail. The chosen stores live in graphViewModel.storeInfos, which is
 * shared with the binding screen opened from btnBindInfo, so they survive going there and back.
 * The name and phone fields warn as the user types, submitOperator repeats those checks, and
 * createOrUpdate turns the checked store and device nodes into the request, after which a
 * successful createOrUpdateState leads to a toast and a pop.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDeviceInfo
import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.AddOperatorConfirmDialog
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.countHan
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.SHA256Util
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.OperatorAddViewModel
import com.alberix.huilaidian.merchant.viewmodels.OperatorGraphViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.form.UIKitFormItemToggleButton
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode
import net.welvenia.android.uikit.toast

class OperatorAddFragment : BaseFragment() {

    private val viewModel by fragmentViewModels<OperatorAddViewModel>()

    /**
     * Scoped to operator_graph, so storeInfos and isRefreshOperatorList outlive this fragment and
     * are shared with other destinations in that graph.
     */
    val graphViewModel by navGraphViewModels<OperatorGraphViewModel>(R.id.operator_graph)

    /**
     * Set once a detail has been applied, so a recreated view in the same fragment does not query
     * the detail again.
     */
    private var isQueryOperator = false

    private var mOperate: String = Operate.TYPE_ADD

    /**
     * Stays null when there are no arguments; it is passed on as "" wherever a non-null value is
     * needed.
     */
    private var mOperateNo: String? = ""

    override fun layoutResId(): Int = R.layout.fragment_add_operator

    /**
     * Confirming detaches this screen's observers and empties the shared store list before
     * popping, so the next visit to the form starts with no stores.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = {
        popConfirmAndCancelDialog(
            dialogTitle = "温馨提示",
            dialogMessage = "退出页面，将不会保存您当前操作，是否确认退出？",
            onConfirmListener = {
                graphViewModel.storeInfos.removeObservers(viewLifecycleOwner)
                graphViewModel.storeInfos.value = emptyList()
                findNavController().popBackStack()
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取operateNo以及传入的是添加还是修改的标志
        mOperateNo = arguments?.let { OperatorAddFragmentArgs.fromBundle(it).mOperateNo }
        // With no arguments, the mode falls back to add.
        mOperate = arguments?.let { OperatorAddFragmentArgs.fromBundle(it).mOperate } ?: Operate.TYPE_ADD
        toolbar?.init {
            title = if (mOperate == Operate.TYPE_ADD) "创建员工" else "修改员工"
            rightActionText = "提交"
            rightActionListener = {
                submitOperator()
            }
        }

        // Only update mode fetches the detail, and a missing number is sent as "".
        if (mOperate == Operate.TYPE_UPDATE && !isQueryOperator) viewModel.queryDetail(mOperateNo ?: "")
        // Only checked MrchNode entries are counted, so three stores with two checked show "2";
        // DeviceNode entries never add to the count.
        graphViewModel.storeInfos.onceLastObserve(viewLifecycleOwner) { infos ->
            val storeSize = infos.count { info ->
                info is MrchNode && info.checked
            }
            this.view!!.findViewById<UIKitFormItemText>(R.id.btnBindInfo)?.updateByStoreSize(storeSize)
        }

        this.view!!.findViewById<UIKitFormItemText>(R.id.tvAccount)?.run {
            text = mOperateNo
        }

        // Every result is tracked, including failures with their error, but only success refreshes
        // the list flag and leaves the screen.
        viewModel.createOrUpdateState.observe(viewLifecycleOwner) { (success, error) ->
            trackEvent(if (mOperate == Operate.TYPE_ADD) "addOperatorEvent" else "modifyOperatorEvent") {
                put("operator_code", mOperateNo)
                put("action_result", if (success) "创建成功" else "创建失败")
                put("fail_reason", error)
            }
            if (success) {
                // Raises the graph-shared refresh flag before this screen pops.
                graphViewModel.isRefreshOperatorList.value = true
                onOperatorAddSuccess()
            }
        }
        viewModel.mOperator.observe(viewLifecycleOwner) { onOperatorDetail(it) }
        // Each character in countHan's count weighs 2 and every other weighs 1. A non-empty name
        // must total 4–12, so "ab" (2) warns, two han characters (4) pass, and an empty field
        // shows no warning.
        this.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName)?.addTextChangedListener(
            textChangeWatcher(
                afterChanged = {
                    val name = it?.toString().orEmpty().trim()
                    val length = name.length
                    val hanCount = name.countHan()
                    val englishCount = length - hanCount
                    val totalChar = hanCount * 2 + englishCount
                    if (length != 0 && totalChar < 4 || totalChar > 12) {
                        this@OperatorAddFragment.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName).setRightWarnText(
                            "员工姓名长度应在2-6个中文或4-12位字符"
                        )
                    } else {
                        this@OperatorAddFragment.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName).setRightWarnText(
                            ""
                        )
                    }
                }
            )
        )

        // Restricts the keyboard to digits; the length rule below supplies the rest of the live
        // check.
        this.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone)?.setInputType(InputType.TYPE_CLASS_NUMBER)

        // Warns for any non-empty input whose length isn't 11; clearing the field removes the
        // warning, since the phone is optional.
        this.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone)?.addTextChangedListener(
            textChangeWatcher(
                afterChanged = {
                    val length = it?.length ?: 0
                    if (length != 0 && length != 11) {
                        this@OperatorAddFragment.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone).setRightWarnText(
                            "联系方式不正确"
                        )
                    } else {
                        this@OperatorAddFragment.view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone).setRightWarnText(
                            ""
                        )
                    }
                }
            ))

        this.view!!.findViewById<UIKitFormItemText>(R.id.btnBindInfo)?.onClick {
            // Passes the mode and number on; the selections come back through
            // graphViewModel.storeInfos rather than through a result.
            findNavController().navigate(OperatorAddFragmentDirections.actionAddOperatorFragmentToOperatorBindMrchFragment(mOperate, mOperateNo))
        }
    }

    /**
     * Null details are ignored. Otherwise the fields are filled and the shared store list is
     * replaced by nodes rebuilt from operator.storeInfos, or by an empty list.
     */
    private fun onOperatorDetail(operator: Operator?) {
        if (operator == null) return
        isQueryOperator = true
        view!!.findViewById<UIKitFormItemText>(R.id.tvAccount)?.text = operator.operateNo
        view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName)?.text = operator.operateName
        view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone)?.text = operator.operateMblNo
        val refundable = operator.isRefundable()
        view!!.findViewById<UIKitFormItemToggleButton>(R.id.toggleRefundable).toggleButton?.isChecked =
            refundable
        graphViewModel.storeInfos.value = operator.storeInfos?.toNodeList() ?: emptyList()
    }

    fun onOperatorAddSuccess() {
        toast(if (mOperate == Operate.TYPE_ADD) "账号创建成功" else "信息修改成功")
        findNavController().popBackStack()
    }

    /**
     * Checks run in order: phone format (only when non-empty), a non-empty store list, the
     * weighted name length, then an empty name. The first failure toasts and stops.
     */
    fun submitOperator() {
        val mobile = view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone).text.toString()
            .trim()
        if (mobile.isNotEmpty() && !isMobile(mobile)) {
            toast("手机号不正确")
            return
        }
        val infos = graphViewModel.storeInfos.value
        // This tests only that the list has entries, not that any node is checked.
        if (infos.isNullOrEmpty()) {
            toast("请为员工关联门店")
            return
        }
        val name = view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorName)?.text.toString()
            .trim()
        val isRefundable =
            view!!.findViewById<UIKitFormItemToggleButton>(R.id.toggleRefundable).toggleButton?.isChecked
                ?: false

        val length = name.length
        val hanCount = name.countHan()
        val englishCount = length - hanCount
        val totalChar = hanCount * 2 + englishCount
        // Same weighting as the live warning. A zero-length name passes this test, which is why
        // the empty check follows.
        if (length != 0 && totalChar < 4 || totalChar > 12) {
            toast("员工姓名长度应在2-6个中文或4-12位字符")
            return
        }
        if (name.isEmpty()) {
            toast("员工姓名不能为空")
            return
        }

        // Add mode first shows a confirm dialog with a fixed initial password, the name and the
        // account, and creation happens only from its listener; update mode sends no password.
        if (mOperate == Operate.TYPE_ADD) {
            val password = "a888888"
            AddOperatorConfirmDialog().apply {
                setPassword(password)
                setUserName(name)
                setAccount(mOperateNo ?: "")
                setListener {
                    createOrUpdate(name, password, isRefundable)
                }
            }.show(parentFragmentManager, "")
        } else {
            createOrUpdate(name, null, isRefundable)
        }
    }

    private fun createOrUpdate(
        name: String,
        password: String?,
        isRefundable: Boolean
    ) {
        viewModel.createOrUpdate {
            operate = mOperate
            operateNo = mOperateNo
            operateName = name
            // A non-empty password is sent only as its SHA256Util encoding.
            operatePwd = if (password.isNullOrEmpty()) null else SHA256Util.encode(password)
            operateMblNo =
                view!!.findViewById<UIKitFormTextVerifyCode>(R.id.itemOperatorPhone)?.text?.toString().orEmpty()
            // The toggle state is sent as the string "1" or "0".
            refundPermission = if (isRefundable) "1" else "0"
            val infos = mutableListOf<StoreInfo>()
            // Only checked MrchNode entries with a non-null storeInfo are sent. A store whose node
            // has no children is added with its deviceList untouched, because return@forEach only
            // skips the device step for that store.
            graphViewModel.storeInfos.value.orEmpty().forEach { info ->
                if (info is MrchNode && info.checked) {
                    val storeInfo = info.storeInfo
                    if (storeInfo != null) {
                        infos.add(storeInfo)
                        val deviceNodes = info.childNode
                        if (deviceNodes.isNullOrEmpty()) return@forEach
                        // This overwrites deviceList on the StoreInfo object held by the node with
                        // the checked DeviceNode entries' deviceInfo, so unchecked devices are
                        // dropped.
                        storeInfo.deviceList = mutableListOf<OperatorDeviceInfo>().apply {
                            deviceNodes.forEach { node ->
                                if (node is DeviceNode && node.checked) {
                                    node.deviceInfo?.let {
                                        add(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            storeInfos = infos
        }
    }

    /**
     * The reverse of the request building: each StoreInfo becomes an MrchNode with one DeviceNode
     * child per device, and a null deviceList gives no children.
     */
    private fun List<StoreInfo>.toNodeList(): MutableList<MrchNode> = map { info ->
        MrchNode(info).apply {
            val deviceNodes = info.deviceList.orEmpty().map {
                DeviceNode(it)
            }
            deviceNodes.forEach { childNode.add(it) }
        }
    }.toMutableList()

    /**
     * A count of zero or less restores the bind label; otherwise the number of checked stores is
     * shown.
     */
    private fun UIKitFormItemText.updateByStoreSize(size: Int) {
        if (size <= 0) {
            text = "绑定商户"
        } else {
            text = size.toString()
        }
    }

}
