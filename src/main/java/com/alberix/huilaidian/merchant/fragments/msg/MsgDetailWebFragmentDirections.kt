/*
 * Offers factory functions for the global navigation actions reachable from the message detail
 * page. Each one only passes its arguments to the matching MainNavDirections function and returns
 * the NavDirections it gets back, so changing an action's arguments means changing both sides
 * together.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

class MsgDetailWebFragmentDirections private constructor() {
  companion object {
    /**
     * Every argument is optional. When left out, hashType becomes "base64" and path becomes
     * "pages/index/index", but passing null explicitly sends null instead of those defaults.
     */
    public fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index"
    ): NavDirections = MainNavDirections.uniAction(appId, version,
        appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

    public fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.msgDetailWebAction()

    /**
     * backDestination has no default, so callers must always pass it, even if only as null.
     */
    public fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.modifyPasswordAction(backDestination)

    /**
     * Only imageUrl is required; pageUrl and advertId default to null.
     */
    public fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null
    ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

    /**
     * url is required; isVoid defaults to false, and title and taEvent default to null.
     */
    public fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null
    ): NavDirections = MainNavDirections.webViewAction(url, title,
        isVoid, taEvent)

    public fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.voiceAndMessageSettingsAction()

    public fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.transFlowGraphAction()

    public fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.transSumGraphAction()

    public fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.payB2CInputAction()

    public fun actionToDevBalanceGraph(): NavDirections =
        MainNavDirections.devBalanceGraphAction()

    public fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.subsidiesLimitListAction()

    /**
     * The subsidy limit may be left out, in which case null is passed on.
     */
    public fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections =
        MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

    public fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()
  }
}
