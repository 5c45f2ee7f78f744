/*
 * Exposes the navigation actions reachable from the web view screen as factory functions. Each
 * returns the NavDirections built by the matching MainNavDirections function, with its arguments
 * passed through unchanged and in the same order. Nothing is computed here; the only logic is the
 * parameter defaults, which apply when a caller omits an argument.
 */
package com.alberix.huilaidian.merchant.fragments.common

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * The private constructor means the class cannot be instantiated from outside, leaving the
 * companion functions as the only entry points.
 */
class WebViewFragmentDirections private constructor() {
    companion object {
        /**
         * The defaults match the values WebViewFragmentArgs.fromBundle uses for absent keys: title
         * null, isVoid false, taEvent null.
         */
        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
            ): NavDirections = MainNavDirections.webViewAction(
            url,
            title,
            isVoid,
            taEvent
        )

        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
            MainNavDirections.modifyPasswordAction(backDestination)

        /**
         * Every parameter is nullable, and hashType and path have non-null defaults. Passing null
         * explicitly therefore forwards null rather than "base64" or "pages/index/index".
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
            ): NavDirections = MainNavDirections.uniAction(
            appId,
            version,
            appName,
            wgtDownloadUrlBase64,
            imageUrl,
            hashType,
            path
        )

        fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.msgDetailWebAction()

        fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

        fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.transSumGraphAction()

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections = MainNavDirections.voiceAndMessageSettingsAction()

        fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.transFlowGraphAction()

        fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.payB2CInputAction()

        /**
         * imageUrl is the only required argument; pageUrl and advertId default to null.
         */
        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
            ): NavDirections = MainNavDirections.startupAdAction(
            imageUrl,
            pageUrl,
            advertId
        )

        /**
         * subsidiesLimit defaults to null, so the detail action can be built without supplying a
         * SubsidyLimit.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit:
                SubsidyLimit? = null): NavDirections =
            MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

        fun actionToSubsidiesLimitListFragment(): NavDirections =
            MainNavDirections.subsidiesLimitListAction()
    }
}
