/*
 * Returns NavDirections for the navigation actions offered from the subsidy-limit detail screen,
 * each by delegating to the matching factory in MainNavDirections. The private constructor leaves
 * the companion as the only way in. The functions keep no state, so they can be called in any
 * order.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.MainNavDirections

class SubsidiesLimitDetailFragmentDirections private constructor() {
    companion object {
        /**
         * Actions without parameters return whatever the MainNavDirections factory returns,
         * unchanged.
         */
        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

        fun actionHomeToPayB2CInputFragment(): NavDirections =
            MainNavDirections.payB2CInputAction()

        fun actionHomeToTransFlowGraph(): NavDirections =
            MainNavDirections.transFlowGraphAction()

        fun actionHomeToTransSumGraph(): NavDirections =
            MainNavDirections.transSumGraphAction()

        fun actionGlobalMsgDetailWebFragment(): NavDirections =
            MainNavDirections.msgDetailWebAction()

        /**
         * url is required, while title and taEvent default to null and isVoid to false; all four
         * pass through unchanged to MainNavDirections.webViewAction.
         */
        fun actionGlobalWebViewFragment(
            url: String,
            title: String? = null,
            isVoid: Boolean = false,
            taEvent: String? = null
        ): NavDirections =
            MainNavDirections.webViewAction(url, title, isVoid, taEvent)

        /**
         * Every argument may be null. When the caller omits them, hashType is "base64" and path is
         * "pages/index/index", but only when the call goes through this function.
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

        fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

        /**
         * backDestination has no default, so callers must pass it explicitly, even when it is
         * null.
         */
        fun actionGlobalModifyPasswordFragment(backDestination: String?): NavDirections =
            MainNavDirections.modifyPasswordAction(backDestination)

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
            MainNavDirections.voiceAndMessageSettingsAction()

        fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.subsidiesLimitListAction()

        /**
         * The null default lets callers open the detail screen without a SubsidyLimit; the value
         * is passed to MainNavDirections.subsidiesLimitDetailAction as it is.
         */
        fun actionToSubsidiesLimitDetailFragment(subsidiesLimit: SubsidyLimit? = null): NavDirections =
            MainNavDirections.subsidiesLimitDetailAction(subsidiesLimit)

        /**
         * imageUrl is required; pageUrl and advertId default to null.
         */
        fun actionStartupAdFragment(
            imageUrl: String,
            pageUrl: String? = null,
            advertId: String? = null
        ): NavDirections = MainNavDirections.startupAdAction(imageUrl, pageUrl, advertId)
    }
}
