/*
 * Exposes the navigation actions reachable from the range-type bottom fragment as static
 * factories. Each function forwards its arguments unchanged to the matching MainNavDirections
 * factory and returns that NavDirections, so both sides must keep the same parameter order and
 * defaults.
 */
package com.alberix.huilaidian.merchant.fragments.main

import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * The private constructor blocks instances, so the actions are reached only through the companion
 * object.
 */
class RangeTypeBottomFragmentDirections private constructor() {
  companion object {
    fun actionGlobalModifyPasswordFragment(backDestination: String?):
        NavDirections = MainNavDirections.modifyPasswordAction(backDestination)

    fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.msgDetailWebAction()

    /**
     * Defaults apply only when an argument is omitted. Passing null for hashType or path
     * explicitly sends null instead of "base64" or "pages/index/index".
     */
    fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index"
    ): NavDirections = MainNavDirections.uniAction(appId, version,
        appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

    /**
     * Only url is required. isVoid is false unless the caller sets it.
     */
    fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null
    ): NavDirections = MainNavDirections.webViewAction(url, title, isVoid,
        taEvent)

    fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.payB2CInputAction()

    fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.transFlowGraphAction()

    fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.transSumGraphAction()

    fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

    /**
     * imageUrl is mandatory, while the page link and advert id may be left null.
     */
    fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null
    ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

    fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

    /**
     * Leaving out the argument builds the detail action with a null limit.
     */
    fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

    fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.subsidiesLimitListAction()

    fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.voiceAndMessageSettingsAction()
  }
}
