/*
 * Builds the NavDirections the app navigates with. Companion functions return either an
 * argument-free ActionOnlyNavDirections for a fixed action id or one of the private action classes
 * below, which carry arguments. Each private class keeps its values in constructor fields and
 * rebuilds a Bundle from them, keyed by field name, every time arguments is read. equals, hashCode
 * and toString are written by hand over all fields, so two directions built from the same values
 * compare equal. The classes are private, so callers only ever see the NavDirections interface.
 */
package com.alberix.huilaidian.merchant

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit

import java.io.Serializable

/**
 * The private constructor leaves the companion's functions as the only way in; no instance of this
 * class is ever made.
 */
class MainNavDirections private constructor() {
    companion object {
        /**
         * backDestination may be null; it is still written to the bundle, as a null string.
         */
        fun modifyPasswordAction(
            backDestination: String?
        ): NavDirections = ModifyPasswordAction(backDestination)

        /** 消息详情 */
        fun msgDetailWebAction(
        ): NavDirections = ActionOnlyNavDirections(R.id.action_global_msgDetailWebFragment)

        /** 跳转到uniApp */
        fun uniAction(
            appId: String? = null,
            version: String? = null,
            appName: String? = null,
            wgtDownloadUrlBase64: String? = null,
            imageUrl: String? = null,
            hashType: String? = "base64",
            path: String? = "pages/index/index"
        ): NavDirections = UniAction(
            appId, version, appName, wgtDownloadUrlBase64, imageUrl, hashType, path
        )

        /** 跳转web页面 */
        fun webViewAction(
            url: String,
            title: String?,
            isVoid: Boolean,
            taEvent: String?
        ): NavDirections = WebViewAction(url, title, isVoid, taEvent)

        fun payB2CInputAction(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_payB2CInputFragment)

        /** 交易流水图表 */
        fun transFlowGraphAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_home_to_trans_flow_graph)

        /** 交易汇总图表 */
        fun transSumGraphAction(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_trans_sum_graph)
        fun loginGraphAction(): NavDirections = ActionOnlyNavDirections(R.id.action_login_graph)
        /**
         * imageUrl is required, while the page URL and advert id may be null.
         */
        fun startupAdAction(imageUrl: String, pageUrl: String?, advertId: String?): NavDirections =
            StartupAdAction(imageUrl, pageUrl, advertId)

        /**
         * Uses the same action id as DevBalanceDirections.devBalanceGraph, so either call
         * navigates the same way.
         */
        fun devBalanceGraphAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_dev_balance_graph)

        /** 补贴额度详情页 */
        fun subsidiesLimitDetailAction(subsidiesLimit: SubsidyLimit?): NavDirections =
            SubsidiesLimitDetailAction(subsidiesLimit)

        /** 补贴额度列表页 */
        fun subsidiesLimitListAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_subsidiesLimitListFragment)

        fun voiceAndMessageSettingsAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_voiceAndMessageSettingsFragment)
    }

    /**
     * Carries one optional string, backDestination, to the global modify-password action.
     */
    private class ModifyPasswordAction(
        private val backDestination: String?
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_modifyPasswordFragment

        /**
         * A custom getter, so each read builds a fresh Bundle from the field; changing the
         * returned Bundle leaves this object untouched.
         */
        override val arguments: Bundle get() = Bundle().apply {
            this.putString("backDestination", this@ModifyPasswordAction.backDestination)
        }

        /**
         * Kotlin's hashCode on a nullable value gives 0 for null, so a null backDestination hashes
         * to 0; equals compares the same single field, so equal objects hash equally.
         */
        override fun hashCode(): Int {
            return backDestination.hashCode()
        }

        override fun toString(): String {
            return "ActionGlobalModifyPasswordFragment(backDestination=$backDestination)"
        }

        override fun equals(other: Any?): Boolean {
            return this === other || other is ModifyPasswordAction && backDestination == other.backDestination
        }
    }

    /**
     * Holds the seven strings for the global uni action. The companion factory passes every value
     * explicitly, so its defaults (hashType "base64", path "pages/index/index") are the ones in
     * effect when callers leave them out.
     */
    private class UniAction(
        private val appId: String? = null,
        private val version: String? = null,
        private val appName: String? = null,
        private val wgtDownloadUrlBase64: String? = null,
        private val imageUrl: String? = null,
        private val hashType: String? = "base64",
        private val path: String? = "pages/index/index"
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_uniFragment

        /**
         * All seven values go in as strings, nulls included, so the receiver finds every key even
         * when no value was given.
         */
        override val arguments: Bundle get() = Bundle().apply {
            this.putString("appId", this@UniAction.appId)
            this.putString("version", this@UniAction.version)
            this.putString("appName", this@UniAction.appName)
            this.putString("wgtDownloadUrlBase64", this@UniAction.wgtDownloadUrlBase64)
            this.putString("imageUrl", this@UniAction.imageUrl)
            this.putString("hashType", this@UniAction.hashType)
            this.putString("path", this@UniAction.path)
        }

        override fun hashCode(): Int {
            // A 31-multiplier fold in field order, where null fields add 0 and Int overflow wraps.
            // With only appId set (hash h), the result is h*31^6.
            var result = appId.hashCode()
            result = 31 * result + version.hashCode()
            result = 31 * result + appName.hashCode()
            result = 31 * result + wgtDownloadUrlBase64.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + hashType.hashCode()
            result = 31 * result + path.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalUniFragment(appId=$appId, version=$version, appName=$appName, wgtDownloadUrlBase64=$wgtDownloadUrlBase64, imageUrl=$imageUrl, hashType=$hashType, path=$path)"
        }

        /**
         * Compares the same seven fields that hashCode folds, so equal objects hash equally.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is UniAction &&
                    appId == other.appId && version == other.version &&
                    appName == other.appName && wgtDownloadUrlBase64 == other.wgtDownloadUrlBase64 &&
                    imageUrl == other.imageUrl && hashType == other.hashType &&
                    path == other.path
        }
    }

    /**
     * Carries a non-null url plus an optional title and taEvent and the isVoid flag for the global
     * web view action.
     */
    private class WebViewAction(
        private val url: String,
        private val title: String?,
        private val isVoid: Boolean,
        private val taEvent: String?
    ) : NavDirections {

        override val actionId: Int = R.id.action_global_webViewFragment

        override val arguments: Bundle get() = Bundle().apply {
            this.putString("url", this@WebViewAction.url)
            this.putString("title", this@WebViewAction.title)
            // isVoid is the only non-string argument and goes in with putBoolean, so the receiver
            // has to read it as a boolean.
            this.putBoolean("isVoid", this@WebViewAction.isVoid)
            this.putString("taEvent", this@WebViewAction.taEvent)
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + title.hashCode()
            // The Boolean counts as 1 or 0. Example: url hash h, null title and taEvent, isVoid
            // true gives ((h*31+0)*31+1)*31+0.
            result = 31 * result + (if (isVoid) 1 else 0)
            result = 31 * result + taEvent.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionGlobalWebViewFragment(url=$url, title=$title, isVoid=$isVoid, taEvent=$taEvent)"
        }

        override fun equals(other: Any?): Boolean {
            return this === other || other is WebViewAction &&
                    url == other.url && title == other.title &&
                    isVoid == other.isVoid && taEvent == other.taEvent
        }
    }


    private class StartupAdAction(
        private val imageUrl: String,
        private val pageUrl: String?,
        private val advertId: String?
    ) : NavDirections {

        override val actionId: Int = R.id.action_startupAdFragment

        override val arguments: Bundle get() = Bundle().apply {
            this.putString("imageUrl", this@StartupAdAction.imageUrl)
            this.putString("pageUrl", this@StartupAdAction.pageUrl)
            this.putString("advertId", this@StartupAdAction.advertId)
        }

        override fun hashCode(): Int {
            var result = imageUrl.hashCode()
            result = 31 * result + pageUrl.hashCode()
            result = 31 * result + advertId.hashCode()
            return result
        }

        override fun toString(): String =
            "ActionStartupAdFragment(imageUrl=$imageUrl, pageUrl=$pageUrl, advertId=$advertId)"

        override fun equals(other: Any?): Boolean {
            return this === other || other is StartupAdAction &&
                    imageUrl == other.imageUrl && pageUrl == other.pageUrl &&
                    advertId == other.advertId
        }
    }

    /**
     * Passes one SubsidyLimit, possibly null, to the subsidy limit detail action.
     */
    private class SubsidiesLimitDetailAction(
        private val subsidiesLimit: SubsidyLimit? = null
    ) : NavDirections {

        override val actionId: Int = R.id.action_to_subsidiesLimitDetailFragment

        override val arguments: Bundle get() = Bundle().apply {
            // Chooses how to store the value at run time by checking which interface SubsidyLimit
            // implements, trying Parcelable before Serializable. If it implements neither, the
            // bundle has no subsidiesLimit key at all. A null value is stored as null by either
            // branch.
            if (Parcelable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
                this.putParcelable("subsidiesLimit", this@SubsidiesLimitDetailAction.subsidiesLimit as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
                this.putSerializable("subsidiesLimit", this@SubsidiesLimitDetailAction.subsidiesLimit )
            }
        }

        /**
         * Null hashes to 0. Otherwise the result comes from SubsidyLimit's own hashCode, which has
         * to agree with its equals for this class's equals and hashCode to stay consistent.
         */
        override fun hashCode(): Int {
            return subsidiesLimit.hashCode()
        }

        override fun toString(): String =
            "ActionToSubsidiesLimitDetailFragment(subsidiesLimit=$subsidiesLimit)"


        override fun equals(other: Any?): Boolean {
            return this === other || other is SubsidiesLimitDetailAction &&
                    subsidiesLimit == other.subsidiesLimit
        }
    }
}
