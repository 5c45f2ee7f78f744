/*
 * Gives the password-change screen its set of global navigation actions, each of which forwards
 * its arguments unchanged to the matching MainNavDirections factory and returns that object. No
 * state is held, and the private constructor leaves only the companion functions callable.
 * Defaults declared here apply only when a caller omits an argument.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

class ModifyPassWordFragmentDirections private constructor() {
    companion object {
        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections = MainNavDirections.modifyPasswordAction(backDestination)

        fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.msgDetailWebAction()

        /**
         * Callers that pass only appId get hashType "base64" and path "pages/index/index"; every
         * other argument stays null.
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
        ): NavDirections = MainNavDirections.uniAction(appId, version, appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

        /**
         * url is the one required argument; isVoid defaults to false, and title and taEvent
         * default to null.
         */
        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
        ): NavDirections = MainNavDirections.webViewAction(url,
            title, isVoid, taEvent)

        fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.payB2CInputAction()

        fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.transFlowGraphAction()

        fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.transSumGraphAction()

        fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

        /**
         * imageUrl is required, while pageUrl and advertId default to null.
         */
        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
        ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

        /**
         * A call with no argument passes null on to the detail action.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

        fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.subsidiesLimitListAction()

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections = MainNavDirections.voiceAndMessageSettingsAction()
    }
}
