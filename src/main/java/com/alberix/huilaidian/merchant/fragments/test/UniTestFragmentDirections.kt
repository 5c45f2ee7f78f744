/*
 * Navigation actions for the Uni test screen, each forwarding its arguments unchanged to the
 * matching MainNavDirections factory. The private constructor means only the companion functions
 * are used, and they are called statically.
 */
package com.alberix.huilaidian.merchant.fragments.test

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

class UniTestFragmentDirections private constructor() {
  companion object {
    fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.modifyPasswordAction(backDestination)

    fun actionGlobalMsgDetailWebFragment(): NavDirections =
        MainNavDirections.msgDetailWebAction()

    /**
     * Arguments are passed to uniAction by position, so their order must match it. With no
     * arguments, this gives null ids, hashType "base64" and path "pages/index/index".
     */
    fun actionGlobalUniFragment(
        appId: String? = null,version: String? = null, appName: String? = null,
        wgtDownloadUrlBase64: String? = null, imageUrl: String? = null,
        hashType: String? = "base64"
      ,path:String? = "pages/index/index"
    ): NavDirections = MainNavDirections.uniAction(appId,version,appName,wgtDownloadUrlBase64,imageUrl,hashType,path)

    /**
     * Only url is required; title and taEvent default to null and isVoid to false.
     */
    fun actionGlobalWebViewFragment(
      url: String,
      title: String? = null, isVoid: Boolean = false, taEvent: String? = null): NavDirections =
        MainNavDirections.webViewAction(url, title, isVoid, taEvent)

    fun actionHomeToPayB2CInputFragment(): NavDirections =
        MainNavDirections.payB2CInputAction()

    fun actionHomeToTransFlowGraph(): NavDirections =
        MainNavDirections.transFlowGraphAction()

    fun actionHomeToTransSumGraph(): NavDirections =
        MainNavDirections.transSumGraphAction()

    fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

    /**
     * imageUrl is required; the page URL and advert id may be null.
     */
    fun actionStartupAdFragment(
      imageUrl: String,
      pageUrl: String? = null, advertId: String? = null): NavDirections =
        MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

    fun actionToDevBalanceGraph(): NavDirections =
        MainNavDirections.devBalanceGraphAction()

    /**
     * subsidiesLimit may be null, and the default is null.
     */
    fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections =
      MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

    fun actionToSubsidiesLimitListFragment(): NavDirections =
        MainNavDirections.subsidiesLimitListAction()

    fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
        MainNavDirections.voiceAndMessageSettingsAction()
  }
}
