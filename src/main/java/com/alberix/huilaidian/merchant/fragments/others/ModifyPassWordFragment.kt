/*
 * Runs a change-password screen with old, new and confirm fields. The submit button is enabled
 * only when the old field is non-empty, the new password passes isMatchPasswordRule(8, 20) and the
 * confirmation equals it. Submitting hands the trimmed values to the view model. When its
 * modifyState emits 1, the stored user info is saved with its password blanked and isCheckedIn
 * cleared, then a dialog appears. The navigation argument backDestination decides where that
 * dialog's confirm leads and what the back press does.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMatchPasswordRule
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.viewmodels.ModifyPwdViewModel
import kotlinx.android.synthetic.main.fragment_modify_password.*

class ModifyPassWordFragment : BaseFragment() {
    // Loaded from app storage in onViewCreated and written back after a successful change.
    var userInfo: UserInfo? = null
    // The value "login" makes the success dialog go home and makes back leave through
    // checkOutToLogin. Any other value, including null, takes the other branches.
    private var backDestination: String? = null
    val viewModel: ModifyPwdViewModel by createViewModelLazy(ModifyPwdViewModel::class, { viewModelStore }, null)
    // One watcher is shared by all three fields, so an edit in any of them re-evaluates the submit
    // button.
    private val textWatcher: TextWatcher =
        textChangeWatcher { _ -> notifyBtn() }

    private fun gotoModifyPwd() {
        val oldPwd = itemOldPwd.text.toString().trim()
        val newPwd = itemNewPwd.text.toString().trim()
        viewModel.modifyPwd(oldPwd, newPwd)
    }

    private fun notifyBtn() {
        val newPwd =
            itemNewPwd.text.toString()
        val confirmPwd =
            itemConfirmPwd.text.toString()
        // Example: old "x", new "abcd1234", confirm "abcd1234" enables the button if the rule
        // accepts that 8-character value. A confirm that differs by one character disables it.
        val ok = oldPwdIsTrue() && newPwd.isMatchPasswordRule(8, 20) && newPwd == confirmPwd
        commit.isEnabled = ok
    }

    private fun oldPwdIsTrue(): Boolean {
        // Only checks that the field is non-empty. The old password is not compared against
        // anything here.
        return itemOldPwd.text.toString().isNotEmpty()
    }

    private fun showConfirmDialog() {
        popConfirmDialog(
            dialogMessage = if (backDestination == "login") "密码修改成功" else "密码修改成功，请重新登入",
            onConfirmListener = {
                if (backDestination == "login") {
                    findNavController().navigate(R.id.nav_home_flag)
                } else {
                    checkOutToLogin()
                }
            })
    }

    // Returns a callback body rather than acting at once. In the non-"login" case it runs the base
    // class's body, if that is non-null.
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit {
        return {
            if (backDestination == "login") {
                checkOutToLogin()
            } else {
                super.onBackPressed()?.invoke(this)
            }
        }
    }

    override fun onCodeError(code: String, message: String) {
        // This code gets a fixed message about reusing a recent password. Every other code shows
        // the message passed in.
        if (code == "300269") {
            popConfirmDialog(dialogMessage = "不能和近期使用密码相同")
        } else {
            popConfirmDialog(dialogMessage = message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null when the fragment has no arguments, which selects the non-"login" branches.
        backDestination = arguments?.let { ModifyPassWordFragmentArgs.fromBundle(it).backDestination }
        toolbar?.init {
            this.title = getString(R.string.modify_password)
        }
        userInfo = getAppUserInfo()
        // Only the value 1 is acted on. Observing through viewLifecycleOwner ties the observer to
        // this view's lifetime.
        viewModel.modifyState.observe(viewLifecycleOwner, Observer {
            if (it == 1) {
                userInfo?.isCheckedIn = false
                userInfo?.password = ""
                setAppUserInfo(userInfo)
                showConfirmDialog()
            }
        })
        // Limits all three fields to the characters listed in the merchant_no_digits string
        // resource.
        itemOldPwd.setDigits(getString(R.string.merchant_no_digits))
        itemNewPwd.setDigits(getString(R.string.merchant_no_digits))
        itemConfirmPwd.setDigits(getString(R.string.merchant_no_digits))
        itemOldPwd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        itemNewPwd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        itemConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        itemOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
        itemNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
        itemConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
        // Warnings are set when a field loses focus and cleared when it regains focus. Here, an
        // empty old field gets a prompt to fill it in.
        itemOldPwd.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (itemOldPwd.text.toString().isEmpty()) {
                    itemOldPwd?.setRightWarnText("请填写账号原密码")
                } else if (!oldPwdIsTrue()) {
                    itemOldPwd?.setRightWarnText("原密码不对")
                }
            } else {
                itemOldPwd?.setRightWarnText("")
            }
        }
        itemNewPwd.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val pwd = itemNewPwd.text.toString()
                // An empty new field gets no warning. Only non-empty text that fails the 8–20 rule
                // does.
                if (pwd.isNotEmpty() && !pwd.isMatchPasswordRule(8, 20)) itemNewPwd?.setRightWarnText(
                    getString(R.string.new_password_hint)
                )
            } else {
                itemNewPwd?.setRightWarnText("")
            }
        }
        itemConfirmPwd.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val newPwd = itemNewPwd.text.toString().trim()
                val comfirmPwd = itemConfirmPwd.text.toString().trim()
                // Compares trimmed values and warns only when both fields are filled and differ.
                if (newPwd.isNotEmpty() && comfirmPwd.isNotEmpty() && newPwd != comfirmPwd) itemConfirmPwd?.setRightWarnText("确认密码与新密码不同")
            } else {
                itemConfirmPwd?.setRightWarnText("")
            }
        }
        // The watchers are attached last, so the button state is recomputed on every edit made
        // after setup.
        itemOldPwd.setTextWatch(textWatcher)
        itemNewPwd.setTextWatch(textWatcher)
        itemConfirmPwd.setTextWatch(textWatcher)
        // The outcome of the submit arrives later through modifyState or onCodeError.
        commit.onClick {
            gotoModifyPwd()
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_modify_password
}
