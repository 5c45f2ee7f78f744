/*
 * Takes an amount, refuses zero, then shows the camera explanation dialog, asks for the camera
 * permission and starts the scan activity for a result. When a payment code comes back, the amount
 * is formatted and a payment with a generated order number is handed to B2CPayViewModel. Then the
 * loading page opens.
 */
package com.alberix.huilaidian.merchant.fragments.pay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.scan.PayB2CScanActivity
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.amountTextChangeWatch
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.showAuthCameraDialog
import com.alberix.huilaidian.merchant.utils.yuan2doubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.B2CPayViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast

/**
 * 扫码收款：输入金额，扫顾客付款码后发起收款，结果在 PayB2CLoadingAndResultFragment 显示
 */
class PayB2CInputFragment : BaseFragment() {
    /**
     * Lazy because the nav controller and the graph entry are only reachable once the fragment is
     * attached; first use must come after that.
     */
    private val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.pay_b2c_graph) }

    // Shared with PayB2CLoadingAndResultFragment through the pay_b2c_graph entry
    private val b2cViewModel: B2CPayViewModel by createViewModelLazy(B2CPayViewModel::class, { backStackEntry.viewModelStore }, { backStackEntry.defaultViewModelProviderFactory })

    private lateinit var permissions: PermissionsFragment

    override fun layoutResId(): Int = R.layout.fragment_pay_b2c_input

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate so the permission helper exists before any click asks for a
        // permission.
        permissions = PermissionsFragment.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "扫码收款" }
        val etAmount = view.findViewById<EditText>(R.id.etAmount)
        // Limits typed amounts to the range 0.01 to 999999.99.
        etAmount.addTextChangedListener(amountTextChangeWatch(0.01, 999999.99, false, false, true))
        // Set by the result page when it is left, so the next payment starts from an empty amount
        b2cViewModel.clearInputInfo.observe(viewLifecycleOwner) {
            if (it) etAmount.setText("")
        }
        view.findViewById<UIKitCommonButton>(R.id.btnPay).onClick {
            val amount = etAmount.text.toString()
            // Zero and negative amounts are refused before any camera prompt.
            if (yuan2doubleYuan(amount) <= 0.0) {
                toast("请输入收款金额")
                return@onClick
            }
            // The explanation comes first, then the system request. The scan starts only if the
            // camera is granted; a refusal just shows a toast.
            showAuthCameraDialog {
                permissions.requestPermissions(arrayOf(Manifest.permission.CAMERA), { toast("权限被拒绝") }) {
                    startActivityForResult(
                        Intent(context, PayB2CScanActivity::class.java).putExtra("amount", amount),
                        SCAN_REQ_CODE
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val authCode = data?.getStringExtra("KEY_SCAN_CODE")
        // Results for other requests, cancelled scans and empty codes are ignored.
        if (requestCode != SCAN_REQ_CODE || resultCode != Activity.RESULT_OK || authCode.isNullOrEmpty()) return
        // The amount is read again from the field on return rather than taken from the value sent
        // to the scanner.
        val amount = yuan2formatYuan(requireView().findViewById<EditText>(R.id.etAmount).text.toString(), false)
        b2cViewModel.startPayToLoading {
            mercNo = getAppUserInfoOrEmpty().merchantCode
            // The order number is the current milliseconds followed by a random four-digit number
            // from 1000 to 9999; for example, millis ending in 123 followed by 4821 give a number
            // ending in 1234821.
            outOrderNo = "${System.currentTimeMillis()}${(1000..9999).random()}"
            this.amount = amount
            this.authCode = authCode
        }
        // Navigation comes after the request is started, so the result page finds it in the shared
        // view model.
        findNavController().navigate(R.id.payB2CLoadingAndResultFragment)
    }

    companion object {
        /**
         * Request code sent with the scan and checked in onActivityResult.
         */
        private const val SCAN_REQ_CODE = 0x1123
    }
}
