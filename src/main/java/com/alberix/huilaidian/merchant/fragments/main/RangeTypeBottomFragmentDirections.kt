package com.alberix.huilaidian.merchant.fragments.main

import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * Never instantiated. Every function only forwards to MainNavDirections, so the global actions are
 * reachable through this fragment's directions type.
 */
class RangeTypeBottomFragmentDirections private constructor() {
  companion object {
    fun actionGlobalModifyPasswordFragment(backDestination: String?):
        NavDirections = MainNavDirections.actionGlobalModifyPasswordFragment(backDestination)

    fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.actionGlobalMsgDetailWebFragment()

    /**
     * Every argument is optional. Omitted hashType becomes "base64" and omitted path becomes
     * "pages/index/index". Passing null explicitly overrides these defaults.
     */
    fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index"
    ): NavDirections = MainNavDirections.actionGlobalUniFragment(appId, version,
        appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

    /**
     * url is the only required argument, and isVoid defaults to false.
     */
    fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null
    ): NavDirections = MainNavDirections.actionGlobalWebViewFragment(url, title, isVoid,
        taEvent)

    fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.actionHomeToPayB2CInputFragment()

    fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.actionHomeToTransFlowGraph()

    fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.actionHomeToTransSumGraph()

    fun actionLoginGraph(): NavDirections = MainNavDirections.actionLoginGraph()

    /**
     * imageUrl is required, while pageUrl and advertId may be null.
     */
    fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null
    ): NavDirections = MainNavDirections.actionStartupAdFragment(imageUrl, pageUrl, advertId)

    fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.actionToDevBalanceGraph()

    /**
     * Omitting subsidiesLimit passes null to the destination.
     */
    fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections = MainNavDirections.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

    fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.actionToSubsidiesLimitListFragment()

    fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.actionToVoiceAndMessageSettingsFragment()
  }
}
