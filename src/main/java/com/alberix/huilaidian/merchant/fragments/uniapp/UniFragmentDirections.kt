/*
 * Gives this screen its navigation actions by passing every call on to the matching factory in
 * MainNavDirections and returning the NavDirections it builds. The private constructor leaves the
 * companion functions as the only entry points. The parameter defaults match those in
 * UniFragmentArgs (hashType "base64", path "pages/index/index"), so arguments left out here
 * produce the same values on both sides.
 */
package com.alberix.huilaidian.merchant.fragments.uniapp

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

class UniFragmentDirections private constructor() {
    companion object {
        /**
         * The seven values are passed positionally in the same order as UniFragmentArgs'
         * constructor. Because all of them are nullable strings, changing the order would swap
         * values without any compile error.
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName:String? = null,
            wgtDownloadUrlBase64:String? = null,
            imageUrl:String? = null,
            hashType:String? = "base64",
            path:String? = "pages/index/index"
        ): NavDirections = MainNavDirections.uniAction(appId,version,appName,wgtDownloadUrlBase64,imageUrl,hashType,path)
        /**
         * Only url is required; title and taEvent default to null and isVoid to false before they
         * are forwarded.
         */
        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
        ): NavDirections = MainNavDirections.webViewAction(url,title,isVoid,taEvent)

        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
        ): NavDirections = MainNavDirections.startupAdAction(imageUrl,pageUrl,advertId)

        /**
         * A null subsidiesLimit is accepted and forwarded unchanged.
         */
        fun actionToSubsidiesLimitDetailFragment(
            subsidiesLimit: SubsidyLimit? = null
        ): NavDirections = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

        /**
         * backDestination has no default, so every caller must supply it, even if only as null.
         */
        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
        MainNavDirections.modifyPasswordAction(backDestination)

        fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.msgDetailWebAction()

        fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.payB2CInputAction()

        fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.transFlowGraphAction()

        fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.transSumGraphAction()

        fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

        fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.subsidiesLimitListAction()

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections = MainNavDirections.voiceAndMessageSettingsAction()
    }
}
