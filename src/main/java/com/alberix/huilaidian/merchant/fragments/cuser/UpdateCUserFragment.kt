/*
 * Edits a customer's name, phone, address and remark. onCreate reads the CustomerInfo from the
 * navigation arguments, and onViewCreated copies its fields into the form. The save button writes
 * the form text back into that same object and passes it to saveCustomerInfo. When saveResult
 * reports true, the fragment shows a toast, raises customerRefresh on the view model shared with
 * the transaction flow graph, and pops back. customerInfo must be set in onCreate before
 * onViewCreated reads it.
 */
package com.alberix.huilaidian.merchant.fragments.cuser

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.logI
import com.alberix.huilaidian.merchant.viewmodels.TransFlowDetailViewModel
import com.alberix.huilaidian.merchant.viewmodels.UpdateCUserViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.toast

/**
 * Desc: 修改顾客信息
 */
class UpdateCUserFragment : BaseFragment() {
    private val viewModel: UpdateCUserViewModel by createViewModelLazy(UpdateCUserViewModel::class, { viewModelStore }, null)
    /**
     * Assigned in onCreate. Any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var customerInfo: CustomerInfo

    /**
     * 在交易流水详情页面设置顾客信息，该页面有保存顾客信息的回调，需要对顾客信息进行刷新
     */
    private val customerRefreshViewModel: TransFlowDetailViewModel by run {
        // Scoped to the transaction flow navigation graph's back stack entry
        val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.trans_flow_graph) }
        // The back stack entry is looked up lazily, so findNavController runs only when this view
        // model is first used. That happens after saving, not at construction. getBackStackEntry
        // throws if trans_flow_graph is not on the back stack at that moment.
        createViewModelLazy(
            TransFlowDetailViewModel::class,
            { backStackEntry.viewModelStore },
            { backStackEntry.defaultViewModelProviderFactory }
        )
    }

    override fun layoutResId() = R.layout.fragment_update_cuser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This changes the host activity's window, so it affects the whole activity and is not
        // restored here.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // fromBundle throws IllegalArgumentException if customerInfo is missing or null.
        customerInfo = UpdateCUserFragmentArgs.fromBundle(requireArguments()).customerInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "顾客信息"
        }
        //姓名
        view.findViewById<UIKitFormItemInput>(R.id.itemUserName)?.setText(customerInfo.customerName ?: "")
        // A null name is shown as an empty field. Input is capped at 10 characters.
        view.findViewById<UIKitFormItemInput>(R.id.itemUserName)?.setMaxLength(10)

        //电话
        view.findViewById<UIKitFormItemInput>(R.id.itemUserPhone)?.setText(customerInfo.customerPhone ?: "")
        // The phone number is capped at 11 characters.
        view.findViewById<UIKitFormItemInput>(R.id.itemUserPhone)?.setMaxLength(11)
        //地址
        view.findViewById<UIKitFormItemInput>(R.id.itemUserAddress)?.setText(customerInfo.customerAddress ?: "")
        view.findViewById<UIKitFormItemInput>(R.id.itemUserAddress)?.setMaxLength(100)
        //备注
        view.findViewById<EditText>(R.id.etRemark)?.setText(customerInfo.customerRemark ?: "")

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. A
        // false result is ignored, and the user stays on the form to retry.
        viewModel.saveResult.observe(viewLifecycleOwner, Observer { success ->
            if (success) {
                toast("顾客信息保存成功")

                /**
                 * 刷新顾客信息
                 */
                customerRefreshViewModel.customerRefresh.value = true
                // The refresh flag is set before popping back, so the previous screen can see it
                // when it returns.
                findNavController().popBackStack()
            }
        })

        //保存
        view.findViewById<UIKitCommonButton>(R.id.btnUpdate)?.onClick {
            logI("保存顾客信息")
            // This mutates the same CustomerInfo instance taken from the arguments. Every field is
            // overwritten, including untouched ones, and a missing view turns a null value into an
            // empty string.
            customerInfo.customerName = view.findViewById<UIKitFormItemInput>(R.id.itemUserName)?.text?.toString() ?: ""
            customerInfo.customerPhone = view.findViewById<UIKitFormItemInput>(R.id.itemUserPhone)?.text?.toString() ?: ""
            customerInfo.customerAddress = view.findViewById<UIKitFormItemInput>(R.id.itemUserAddress)?.text?.toString() ?: ""
            customerInfo.customerRemark = view.findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""

            // Success is reported through saveResult, which the observer above handles.
            viewModel.saveCustomerInfo(customerInfo)
        }
    }
}
