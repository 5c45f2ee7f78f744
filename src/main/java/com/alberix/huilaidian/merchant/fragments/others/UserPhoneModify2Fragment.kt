/*
 * Runs the screen for changing the user's phone number. The verify-code button checks the typed
 * number and asks the view model for an SMS code. The two text watchers keep the commit button
 * enabled only while both fields are filled. Committing sends the number and code to the view
 * model. The result observer records a tracking event with the elapsed seconds, and on success
 * asks the user to log in again.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.TADataShareViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserPhoneModifyViewModel
import kotlinx.android.synthetic.main.mrch_phone_modify2_fragment.*

//更换手机号
class UserPhoneModify2Fragment : BaseFragment() {

    private val viewModel: UserPhoneModifyViewModel by fragmentViewModels()

    // Scoped to the setting_graph navigation graph, so its sharedLong is read here as a start time
    // in milliseconds.
    private val mTaShareViewModel: TADataShareViewModel by navGraphViewModels(R.id.setting_graph)

    override fun layoutResId(): Int = R.layout.mrch_phone_modify2_fragment

    private var mOldPhone: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "更换手机号"
        }

        mOldPhone = getAppUserInfoOrEmpty().mobileNo

        // The countdown is not automatic; it starts only after the SMS request reports success.
        itemVerifyCode?.initVerifyCodeButton(autoTimeDown = false) { verifyBtn ->
            val newPhone = itemNewPhone?.text?.toString() ?: ""

            if (mOldPhone == newPhone) {
                itemNewPhone?.setRightWarnText("新手机号不能与原手机号相同")
                return@initVerifyCodeButton
            }

            if (!isMobile(newPhone)) {
                itemNewPhone?.setRightWarnText("请输入正确的手机号")
                return@initVerifyCodeButton
            }

            // A false result leaves the button usable so the user can retry.
            onceFirstObserve(viewModel.getSmsCode(newPhone), viewLifecycleOwner) {
                if (it) verifyBtn.timeDown()
            }
        }

        // Each watcher checks its own text plus the other field, so both listeners are needed to
        // keep the button state in sync.
        itemVerifyCode?.addTextChangedListener(textChangeWatcher { text ->
            btnCommit?.isEnabled = !text.isNullOrEmpty() && !itemNewPhone?.text.isNullOrEmpty()
        })

        itemNewPhone?.addTextChangedListener(textChangeWatcher { text ->
            btnCommit?.isEnabled = !text.isNullOrEmpty() && !itemVerifyCode?.text.isNullOrEmpty()
        })

        viewModel.userPhoneModifyResult.observe(viewLifecycleOwner, Observer {

            val isSuccess = it.first

            val failReason = it.second

            trackEvent("modifyUserPhoneEvent") {

                val currentTimeMillis = System.currentTimeMillis()

                val mills = mTaShareViewModel.sharedLong ?: 0L

                // Integer division truncates, for example a start of 10000 ms and now 75500 ms
                // give 65 seconds.
                val realMillis = (currentTimeMillis - mills) / 1000

                put("duration", realMillis)

                put("action_result", if (isSuccess) "修改成功" else "修改失败")

                put("fail_reason", failReason)

            }

            // The event above is tracked for both outcomes before a failure returns here.
            if (isSuccess.not()) return@Observer

            popConfirmDialog(dialogMessage = "手机号修改成功，请重新登录") {

                checkOutToLogin()

            }

        })

        // Sends the fields as typed, since the same-number and format checks run only in the
        // verify-code handler.
        btnCommit?.onClick {

            val newPhone = itemNewPhone?.text?.toString() ?: ""

            val verifyCode = itemVerifyCode?.text?.toString() ?: ""

            viewModel.modifyUserPhone(newPhone, verifyCode)

        }

    }

}
