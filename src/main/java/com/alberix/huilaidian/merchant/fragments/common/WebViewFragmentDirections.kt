package com.alberix.huilaidian.merchant.fragments.common

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * Never instantiated; the companion only forwards to the global actions in MainNavDirections so
 * this screen can reach those destinations.
 */
class WebViewFragmentDirections private constructor() {
    companion object {
        /**
         * The defaults match WebViewFragmentArgs, so leaving out title, isVoid or taEvent gives
         * the same values fromBundle would produce.
         */
        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
            ): NavDirections = MainNavDirections.actions.actionGlobalWebViewFragment(
            url,
            title,
            isVoid,
            taEvent
        )

        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
            MainNavDirections.actions.actionGlobalModifyPasswordFragment(backDestination)

        /**
         * Passing null for hashType or path explicitly replaces the defaults "base64" and
         * "pages/index/index" with null.
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
            ): NavDirections = MainNavDirections.actions.actionGlobalUniFragment(
            appId,
            version,
            appName,
            wgtDownloadUrlBase64,
            imageUrl,
            hashType,
            path
        )

        fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.actions.actionGlobalMsgDetailWebFragment()

        fun actionLoginGraph(): NavDirections = MainNavDirections.actions.actionLoginGraph()

        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.actions.actionToDevBalanceGraph()

        fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.actions.actionHomeToTransSumGraph()

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections = MainNavDirections.actions.actionToVoiceAndMessageSettingsFragment()

        fun actionHomeToTransFlowGraph(): NavDirections = MainNavDirections.actions.actionHomeToTransFlowGraph()

        fun actionHomeToPayB2CInputFragment(): NavDirections = MainNavDirections.actions.actionHomeToPayB2CInputFragment()

        /**
         * imageUrl is required and non-null; pageUrl and advertId may be left out.
         */
        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
            ): NavDirections = MainNavDirections.actions.actionStartupAdFragment(
            imageUrl,
            pageUrl,
            advertId
        )

        /**
         * subsidiesLimit may be null, and null is the default.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit:
                SubsidyLimit? = null): NavDirections =
            MainNavDirections.actions.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

        fun actionToSubsidiesLimitListFragment(): NavDirections =
            MainNavDirections.actions.actionToSubsidiesLimitListFragment()
    }
}
