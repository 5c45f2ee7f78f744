package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.MainNavDirections

/**
 * The private constructor allows no instances. Every action forwards to MainNavDirections, so
 * these are the shared actions reachable from this screen.
 */
class SubsidiesLimitDetailFragmentDirections private constructor() {
    companion object {
        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.actionToDevBalanceGraph()

        fun actionHomeToPayB2CInputFragment(): NavDirections =
            MainNavDirections.actionHomeToPayB2CInputFragment()

        fun actionHomeToTransFlowGraph(): NavDirections =
            MainNavDirections.actionHomeToTransFlowGraph()

        fun actionHomeToTransSumGraph(): NavDirections =
            MainNavDirections.actionHomeToTransSumGraph()

        fun actionGlobalMsgDetailWebFragment(): NavDirections =
            MainNavDirections.actionGlobalMsgDetailWebFragment()

        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
        ): NavDirections =
            MainNavDirections.actionGlobalWebViewFragment(url, title, isVoid, taEvent)

        /**
         * hashType and path fall back to "base64" and "pages/index/index" only when the argument
         * is omitted. An explicit null is forwarded as null.
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
        ): NavDirections = MainNavDirections.actionGlobalUniFragment(
            appId,
            version,
            appName,
            wgtDownloadUrlBase64,
            imageUrl,
            hashType,
            path
        )

        fun actionLoginGraph(): NavDirections = MainNavDirections.actionLoginGraph()

        /**
         * backDestination has no default, so callers must pass a value, even if it is null.
         */
        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
            MainNavDirections.actionGlobalModifyPasswordFragment(backDestination)

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
            MainNavDirections.actionToVoiceAndMessageSettingsFragment()

        fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.actionToSubsidiesLimitListFragment()

        /**
         * A null subsidiesLimit reads back as null in SubsidiesLimitDetailFragmentArgs.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections =
            MainNavDirections.actionToSubsidiesLimitDetailFragment(subsidiesLimit)

        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
        ): NavDirections = MainNavDirections.actionStartupAdFragment(imageUrl, pageUrl, advertId)
    }
}
