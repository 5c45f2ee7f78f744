/*
 * Supplies the NavDirections that code on the splash screen uses to leave it. Every factory
 * forwards its arguments unchanged to the matching MainNavDirections action, so destinations,
 * argument bundles and action ids all come from that shared graph rather than from this class. The
 * private constructor and companion-only members mean callers use the static-style calls and never
 * create an instance.
 */
package com.alberix.huilaidian.merchant.fragments

import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

public class SplashFragmentDirections private constructor() {
  public companion object {
    public fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.transSumGraphAction()

    public fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.transFlowGraphAction()

    public fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.voiceAndMessageSettingsAction()

    public fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

    public fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.subsidiesLimitListAction()

    /**
     * Leaving out the argument forwards null to the detail action.
     */
    public fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

    public fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.payB2CInputAction()

    public fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

    /**
     * Only url is required; a call with just a url forwards title = null, isVoid = false and
     * taEvent = null.
     */
    public fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null,
    ): NavDirections = MainNavDirections.webViewAction(url, title, isVoid, taEvent)

    public fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.msgDetailWebAction()

    /**
     * Every argument may be left out; a bare call still forwards hashType "base64" and path
     * "pages/index/index", while the other five go through as null.
     */
    public fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index",
    ): NavDirections = MainNavDirections.uniAction(appId, version, appName,
        wgtDownloadUrlBase64, imageUrl, hashType, path)

    public fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null,
    ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

    /**
     * backDestination has no default, so callers must pass it explicitly, even when the value is
     * null.
     */
    public fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.modifyPasswordAction(backDestination)
  }
}
