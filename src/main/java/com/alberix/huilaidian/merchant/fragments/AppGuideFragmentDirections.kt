/*
 * Exposes the global navigation actions as companion functions that only forward their arguments
 * to the matching MainNavDirections factory, so a call here builds the same directions as calling
 * MainNavDirections directly.
 */
package com.alberix.huilaidian.merchant.fragments

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * The private constructor leaves the companion functions as the only way to use this type.
 */
class AppGuideFragmentDirections private constructor() {
    companion object {
        fun actionGlobalModifyPasswordFragment(backDestination: String?) = MainNavDirections.modifyPasswordAction(backDestination)

        fun actionGlobalMsgDetailWebFragment() = MainNavDirections.msgDetailWebAction()

        /**
         * Omitted arguments fall back to these defaults, so a bare call passes hashType "base64"
         * and path "pages/index/index" with every other value null.
         */
        fun actionGlobalUniFragment(
                appId: String? = null,
                version: String? = null,
                appName: String? = null,
                wgtDownloadUrlBase64: String? = null,
                imageUrl: String? = null,
                hashType: String? = "base64",
                path: String? = "pages/index/index",
        ) = MainNavDirections.uniAction(appId, version, appName, wgtDownloadUrlBase64, imageUrl, hashType, path)

        /**
         * url is the only required argument; isVoid defaults to false, and title and taEvent
         * default to null.
         */
        fun actionGlobalWebViewFragment(
                url: String,
                title: String? = null,
                isVoid: Boolean = false,
                taEvent: String? = null,
        ) = MainNavDirections.webViewAction(url, title, isVoid, taEvent)

        fun actionHomeToPayB2CInputFragment() = MainNavDirections.payB2CInputAction()

        fun actionHomeToTransFlowGraph() = MainNavDirections.transFlowGraphAction()

        fun actionHomeToTransSumGraph() = MainNavDirections.transSumGraphAction()

        fun actionLoginGraph() = MainNavDirections.loginGraphAction()

        fun actionStartupAdFragment(
                imageUrl: String,
                pageUrl: String? = null,
                advertId: String? = null,
        ) = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)

        fun actionToDevBalanceGraph() = MainNavDirections.devBalanceGraphAction()

        /**
         * Calling this with no argument forwards a null subsidiesLimit.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null) = MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

        fun actionToSubsidiesLimitListFragment() = MainNavDirections.subsidiesLimitListAction()

        fun actionToVoiceAndMessageSettingsFragment() = MainNavDirections.voiceAndMessageSettingsAction()
    }
}
