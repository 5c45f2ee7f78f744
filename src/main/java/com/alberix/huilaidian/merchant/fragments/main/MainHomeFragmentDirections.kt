/*
 * Supplies the home screen's navigation directions. Each companion function returns a
 * NavDirections built in one of two ways: an ActionOnlyNavDirections around a fixed action id,
 * which carries no arguments, or a call into MainNavDirections that gets the caller's arguments
 * unchanged and in the same order. No state is held, so the functions can be called in any order,
 * and each call returns a new object.
 */
package com.alberix.huilaidian.merchant.fragments.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

/**
 * The private constructor leaves the companion functions as the only entry point, so instances are
 * never created.
 */
class MainHomeFragmentDirections private constructor() {
    companion object {
        /**
         * backDestination has no default, so callers must pass it explicitly, even as null.
         */
        fun actionGlobalModifyPasswordFragment(
            backDestination: String?
        ): NavDirections = MainNavDirections.modifyPasswordAction(
            backDestination
        )

        fun actionLoginGraph(): NavDirections = MainNavDirections.loginGraphAction()

        /**
         * This uses an action id local to this screen instead of MainNavDirections, so the result
         * carries no arguments.
         */
        fun actionHomeFragmentToPaymentCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFragment_to_paymentCodeFragment)

        fun actionGlobalMsgDetailWebFragment(): NavDirections = MainNavDirections.msgDetailWebAction()

        fun actionToVoiceAndMessageSettingsFragment(): NavDirections =
            MainNavDirections.voiceAndMessageSettingsAction()

        /**
         * The null default lets callers open the detail screen without a limit object.
         */
        fun actionToSubsidiesLimitDetailFragment(
            subsidiesLimit: SubsidyLimit? = null
        ): NavDirections = MainNavDirections.subsidiesLimitDetailAction(
            subsidiesLimit
        )

        fun actionToSubsidiesLimitListFragment(): NavDirections = MainNavDirections.subsidiesLimitListAction()

        fun actionHomeToSettled0Graph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_settled0_graph)

        fun actionHomeMrchGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_home_mrch_graph)

        fun actionOperatorGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_operator_graph)

        fun actionDeviceGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_device_graph)

        fun actionToTestGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_testGraph)

        fun actionHomeToTransSumGraph(): NavDirections = MainNavDirections.transSumGraphAction()

        fun actionToTransRefundGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_transRefundGraph)

        fun actionHomeToTransFlowGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_trans_flow_graph)

        fun actionHomeToBillsGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_bills_graph)

        fun actionToDevBalanceGraph(): NavDirections = MainNavDirections.devBalanceGraphAction()

        fun actionHomeToSettleSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_settleSettingsFragment)

        fun actionHomeToMrchBindFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_mrchBindFragment)

        fun actionHomeToMsgCenterGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_msg_center_graph)

        fun actionNavHomeFlagToSubsidiesGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_nav_home_flag_to_subsidies_graph)

        fun actionToUniTest(): NavDirections = ActionOnlyNavDirections(R.id.action_to_uni_test)

        /**
         * Only hashType and path have non-null defaults, "base64" and "pages/index/index"; the
         * other five fields are null unless given. Every parameter is a nullable String passed by
         * position to uniAction, so reordering either list would swap values with no compile
         * error, for example appName landing in version.
         */
        fun actionGlobalUniFragment(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
        ): NavDirections =
            MainNavDirections.uniAction(
                appId,
                version,
                appName,
                wgtDownloadUrlBase64,
                imageUrl,
                hashType,
                path
            )

        fun actionToAppGuideFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_to_appGuideFragment)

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
         * url is required; leaving out the rest gives a null title, isVoid false and a null
         * taEvent.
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
    }
}
