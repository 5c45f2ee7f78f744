/*
 * Builds the NavDirections available from the startup ad screen. It exposes the same set of global
 * actions as the splash screen's directions, and each one is a thin pass-through to
 * MainNavDirections, which owns the destinations and argument handling. The class cannot be
 * instantiated, so only the companion functions are used.
 */
package com.alberix.huilaidian.merchant.fragments

import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

public class StartupAdFragmentDirections private constructor() {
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
     * A call with no argument forwards a null SubsidyLimit.
     */
    public fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

    public fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.payB2CInputAction()

    public fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

    /**
     * Called with only a url, this forwards title null, isVoid false and taEvent null.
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
     * With no arguments at all, appId, version, appName, wgtDownloadUrlBase64 and imageUrl go
     * through as null, while hashType and path keep their non-null defaults.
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

    /**
     * imageUrl is the only required argument, matching StartupAdFragmentArgs, which rejects a
     * missing or null imageUrl.
     */
    public fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null,
    ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

    /**
     * There is no default for backDestination, so each caller states it, null included.
     */
    public fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.modifyPasswordAction(backDestination)
  }
}
