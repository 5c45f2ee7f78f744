package com.alberix.huilaidian.merchant.fragments.msg

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * Never instantiated; every action here only forwards to the matching global action in
 * MainNavDirections.
 */
class MsgDetailWebFragmentDirections private constructor() {
  companion object {
    /**
     * The defaults give hashType "base64" and path "pages/index/index", so callers passing just
     * appId still get a complete action.
     */
    public fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index"
    ): NavDirections = MainNavDirections.actions.actionGlobalUniFragment(appId, version,
        appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

    public fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.actions.actionGlobalMsgDetailWebFragment()

    public fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.actions.actionGlobalModifyPasswordFragment(backDestination)

    /**
     * imageUrl is required; the page url and advert id may be left out.
     */
    public fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null
    ): NavDirections = MainNavDirections.actions.actionStartupAdFragment(imageUrl, pageUrl, advertId)

    /**
     * isVoid defaults to false and title and taEvent to null, so a bare url is enough.
     */
    public fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null
    ): NavDirections = MainNavDirections.actions.actionGlobalWebViewFragment(url, title,
        isVoid, taEvent)

    public fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.actions.actionToVoiceAndMessageSettingsFragment()

    public fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.actions.actionHomeToTransFlowGraph()

    public fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.actions.actionHomeToTransSumGraph()

    public fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.actions.actionHomeToPayB2CInputFragment()

    public fun actionToDevBalanceGraph(): NavDirections =
        MainNavDirections.actions.actionToDevBalanceGraph()

    public fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.actions.actionToSubsidiesLimitListFragment()

    /**
     * A null subsidiesLimit is allowed, so the detail page can open without a preselected limit.
     */
    public fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null):
        NavDirections =
        MainNavDirections.actions.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

    /**
     * Takes no arguments.
     */
    public fun actionLoginGraph(): NavDirections = MainNavDirections.actions.actionLoginGraph()
  }
}
