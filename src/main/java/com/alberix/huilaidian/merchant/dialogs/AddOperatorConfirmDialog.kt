/*
 * Shows a confirmation dialog for creating an employee, listing a user name, account and password
 * that callers may set before or after the view exists. Each setter stores its value and updates
 * the matching text view if one is present. onViewCreated then copies the stored values into the
 * custom layout. The positive button dismisses the dialog before running the listener.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.view.View

import com.alberix.huilaidian.merchant.R

import kotlinx.android.synthetic.main.dialog_operator_add_confirm.*

import net.welvenia.android.uikit.dialog.AlertDialogFragment

class AddOperatorConfirmDialog : AlertDialogFragment() {

    private var userName: CharSequence? = null

    private var account: CharSequence? = null

    private var password: CharSequence? = null

    private var listener: () -> Unit = {}

    /**
     * The synthetic view is null until the layout exists, so the stored field lets onViewCreated
     * apply the value later.
     */
    fun setUserName(userName: CharSequence) {
        this.userName = userName
        tvUserName?.text = userName
    }

    fun setAccount(account: CharSequence) {
        this.account = account
        tvAccount?.text = account
    }

    fun setPassword(password: CharSequence) {
        this.password = password
        tvPassword?.text = password
    }

    /**
     * Returns the dialog itself so calls can be chained.
     */
    fun setListener(listener: () -> Unit):AddOperatorConfirmDialog {
        this.listener = listener
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.dialog_operator_add_confirm)
        setTitle("创建员工")
        setUserName(userName ?: "")
        setAccount(account ?: "")
        setPassword(password ?: "")
        setPositiveButton("确定") { _, _ ->
            dismiss()
            listener()
        }
        setNegativeButton("取消") { _, _ ->
            dismiss()
        }
    }
}
