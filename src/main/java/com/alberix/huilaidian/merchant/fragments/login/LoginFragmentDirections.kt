/*
 * Wraps three login-screen navigation actions as NavDirections that carry no arguments, each built
 * from its action id, for passing to a NavController's navigate.
 */
package com.alberix.huilaidian.merchant.fragments.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.R

/**
 * The private constructor leaves only the companion factories usable.
 */
class LoginFragmentDirections private constructor() {
  companion object {
    fun actionLoginFragmentToRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment)

    fun actionLoginFragmentToWeChatUnionLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_weChatUnionLoginFragment)

    fun actionLoginFragmentToForgetPwdFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_forgetPwdFragment)
  }
}
