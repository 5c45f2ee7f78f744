/*
 * Builds navigation requests for the subsidy-limit list screen. Each companion function passes its
 * arguments unchanged to the matching MainNavDirections factory and returns that NavDirections,
 * which the caller hands to a NavController. No state is kept, so the calls can be made in any
 * order.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * The private constructor means the class is never instantiated; only the companion functions are
 * used, as in SubsidiesLimitListFragmentDirections.actionLoginGraph().
 */
class SubsidiesLimitListFragmentDirections private constructor() {
  /**
   * Default values declared here are filled in before forwarding, so a caller that leaves them out
   * still sends them: hashType "base64" and path "pages/index/index" in actionGlobalUniFragment,
   * and a null subsidiesLimit in actionToSubsidiesLimitDetailFragment. url in
   * actionGlobalWebViewFragment and imageUrl in actionStartupAdFragment have no default and must
   * be passed; backDestination has no default either, although it may be null.
   */
  companion object {
    /**
     * 全局action
     */
    fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.Companion.modifyPasswordAction(backDestination)

    /**
     * 全局action
     */
    fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.Companion.msgDetailWebAction()

    /**
     * 全局action
     */
    fun actionGlobalUniFragment(
      appId: String? = null,
      version: String? = null,
      appName: String? = null,
      wgtDownloadUrlBase64: String? = null,
      imageUrl: String? = null,
      hashType: String? = "base64",
      path: String? = "pages/index/index",
    ): NavDirections = MainNavDirections.Companion.uniAction(appId, version, appName,
        wgtDownloadUrlBase64, imageUrl, hashType, path)

    /**
     * 全局action
     */
    fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null,
      isVoid: Boolean = false,
      taEvent: String? = null,
    ): NavDirections = MainNavDirections.Companion.webViewAction(url, title, isVoid,
        taEvent)

    /**
     * 全局action
     */
    fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.Companion.payB2CInputAction()

    /**
     * 全局action
     */
    fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.Companion.transFlowGraphAction()

    /**
     * 全局action
     */
    fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.Companion.transSumGraphAction()

    /**
     * 全局action
     */
    fun actionLoginGraph(): NavDirections = MainNavDirections.Companion.loginGraphAction()

    /**
     * 全局action
     */
    fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null,
      advertId: String? = null,
    ): NavDirections = MainNavDirections.Companion.startupAdAction(imageUrl, pageUrl,
        advertId)

    /**
     * 全局action
     */
    fun actionToDevBalanceGraph(): NavDirections =
        MainNavDirections.Companion.devBalanceGraphAction()

    /**
     * 全局action
     */
    fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections =
        MainNavDirections.Companion.subsidiesLimitDetailAction(subsidiesLimit)

    /**
     * 全局action
     */
    fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.Companion.subsidiesLimitListAction()

    /**
     * 全局action
     */
    fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.Companion.voiceAndMessageSettingsAction()
  }
}
