package com.alberix.huilaidian.merchant.fragments

import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * Actions available from the startup ad screen. All forward to MainNavDirections with their
 * arguments unchanged.
 */
public class StartupAdFragmentDirections private constructor() {
  public companion object {
    public fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.actionHomeToTransSumGraph()

    public fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.actionHomeToTransFlowGraph()

    public fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.actionToVoiceAndMessageSettingsFragment()

    public fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.actionToDevBalanceGraph()

    public fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.actionToSubsidiesLimitListFragment()

    public fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections = MainNavDirections.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

    public fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.actionHomeToPayB2CInputFragment()

    public fun actionLoginGraph(): NavDirections = MainNavDirections.actionLoginGraph()

    /**
     * url is required; title, isVoid and taEvent fall back to null, false and null.
     */
    public fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null,
    ): NavDirections = MainNavDirections.actionGlobalWebViewFragment(url, title, isVoid, taEvent)

    public fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.actionGlobalMsgDetailWebFragment()

    /**
     * hashType and path carry non-null defaults; an explicit null overrides them.
     */
    public fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index",
    ): NavDirections = MainNavDirections.actionGlobalUniFragment(appId, version, appName,
        wgtDownloadUrlBase64, imageUrl, hashType, path)

    /**
     * imageUrl must be given, since StartupAdFragmentArgs.fromBundle throws when it is missing.
     */
    public fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null,
    ): NavDirections = MainNavDirections.actionStartupAdFragment(imageUrl, pageUrl, advertId)

    public fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.actionGlobalModifyPasswordFragment(backDestination)
  }
}
