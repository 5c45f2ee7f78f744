/*
 * Runs an employee WeChat binding form whose commit button is enabled only while the account and
 * password fields are non-empty and the view model's protocol flag is true. Two text watchers and
 * one LiveData observer all call the same check, so a change to any of the three inputs refreshes
 * the button. A click sends the trimmed credentials to a binding view model shared through the
 * login graph's back stack entry. A true first value in the result pops this destination.
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.attachDisplayPWToggleButton
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import com.alberix.huilaidian.merchant.viewmodels.WeChatUnionLoginFragmentViewModel

import kotlinx.android.synthetic.main.fragment_we_chat_union_employee_login.*

import net.welvenia.android.uikit.onClick

/**
 * View models come from the supplied owner's store, so their state lasts as long as that owner
 * does, not this fragment. When the system makes the fragment again it has no owner, and takes the
 * page that holds it.
 */
class WeChatUnionEmployeeLoginFragment(viewModelStoreOwner: ViewModelStoreOwner? = null) :
    BaseFragment() {

  /**
   * The store lambda runs only on first access, and requireParentFragment throws if there is no
   * owner and no parent fragment.
   */
  private val viewModel: WeChatUnionLoginFragmentViewModel by createViewModelLazy(
      WeChatUnionLoginFragmentViewModel::class,
      { (viewModelStoreOwner ?: requireParentFragment()).viewModelStore },
      null
  )

  override fun layoutResId(): Int = R.layout.fragment_we_chat_union_employee_login

  override fun useStatusBarUtil(): Boolean = false

  // Scoped to the login navigation graph so the view model is shared by its destinations
  private val backStackEntry by lazy {
    // getBackStackEntry throws if the graph is not on the back stack, so first use must come after
    // the fragment is attached to its NavController.
    findNavController().getBackStackEntry(R.id.login_graph)
  }

  /**
   * Store and factory both come from the same entry, so every destination in the graph gets the
   * same instance.
   */
  internal val weChatRelateViewModel: WeChatRelateViewModel by createViewModelLazy(
      WeChatRelateViewModel::class,
      { backStackEntry.viewModelStore },
      { backStackEntry.defaultViewModelProviderFactory }
  )

  private fun notifyCommitBtn() {
    val commitButton = employee_bind_wx_account

    val accountStr = input_account.text.toString()
    // Null or false for the flag keeps the button disabled. The text is not trimmed here, so a
    // password of " " enables the button even though the click sends "".
    commitButton.isEnabled = (accountStr.isNotEmpty() && input_password.text.toString().isNotEmpty()
        && viewModel.protocolIsCheck.value == true)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    input_password.attachDisplayPWToggleButton(tbEye)

    // When the view becomes active, LiveData delivers any value it already holds, so the button
    // state is set before the user types.
    viewModel.protocolIsCheck.observe(viewLifecycleOwner, Observer<Boolean> { notifyCommitBtn() })

    input_account.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }

      override fun afterTextChanged(s: Editable?) {
        notifyCommitBtn()
      }

    })

    input_password.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }

      override fun afterTextChanged(s: Editable?) {
        notifyCommitBtn()
      }

    })

    val commitButton = employee_bind_wx_account
    commitButton.onClick {
      val accountStr = input_account.text.toString().trim()
      val pwdStr =  input_password.text.toString().trim()

      weChatRelateViewModel.weChatBind(accountStr, password = pwdStr, role = "2")
          .onceFirstObserve(viewLifecycleOwner) {
        // On false the fragment stays where it is and shows nothing here.
        if (it.first) {
          findNavController().popBackStack()
        }
      }
    }
  }

}
