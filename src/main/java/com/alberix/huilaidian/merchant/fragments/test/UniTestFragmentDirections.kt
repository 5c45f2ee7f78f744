package com.alberix.huilaidian.merchant.fragments.test

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * Holds no state and cannot be constructed; each function only forwards to MainNavDirections with
 * the same arguments.
 */
class UniTestFragmentDirections private constructor() {
  companion object {
    fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.actionGlobalModifyPasswordFragment(backDestination)

    fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.actionGlobalMsgDetailWebFragment()

    /**
     * hashType defaults to "base64", so callers passing URL-encoded values must override it, as
     * the fallback route in UniTestFragment does with "URLEncode". path defaults to
     * "pages/index/index".
     */
    fun actionGlobalUniFragment(
        appId: String? = null,version: String? = null, appName: String? = null,
        wgtDownloadUrlBase64: String? = null, imageUrl: String? = null,
        hashType: String? = "base64"
      ,path:String? = "pages/index/index"
    ): NavDirections = MainNavDirections.actionGlobalUniFragment(appId,version,appName,wgtDownloadUrlBase64,imageUrl,hashType,path)

    /**
     * Only url is required; title, isVoid and taEvent fall back to null, false and null.
     */
    fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null, isVoid: Boolean = false, taEvent: String? = null): NavDirections =
        MainNavDirections.actionGlobalWebViewFragment(url, title, isVoid, taEvent)

    fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.actionHomeToPayB2CInputFragment()

    fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.actionHomeToTransFlowGraph()

    fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.actionHomeToTransSumGraph()

    fun actionLoginGraph(): NavDirections = MainNavDirections.actionLoginGraph()

    /**
     * imageUrl is required; pageUrl and advertId may be omitted.
     */
    fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null, advertId: String? = null): NavDirections =
        MainNavDirections.actionStartupAdFragment(imageUrl, pageUrl, advertId)

    fun actionToDevBalanceGraph(): NavDirections =
        MainNavDirections.actionToDevBalanceGraph()

    fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections =
      MainNavDirections.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

    fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.actionToSubsidiesLimitListFragment()

    fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.actionToVoiceAndMessageSettingsFragment()
  }
}
