/*
 * Describes pages inside uni-app mini-programs and opens them through the SDK. Each subclass fixes
 * a page path and may also set appId, title and query args; args default to the single pair
 * action=redirect. getFullUrl turns path and args into the redirect path, and startUniMP passes
 * that path with appId to runOnApp().callUniAppSdk. startUniMPWithNet checks the network first;
 * when offline it opens NetworkError in the same appId instead. Subclasses that take values
 * (FlowDetail, Complaint, MerchantEdit) replace the whole args map, so they list action=redirect
 * again to keep it.
 */
package com.alberix.huilaidian.merchant.uni.module

import android.content.Context
import android.net.Uri
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * uni url 初始化
 */
sealed class UniUrl(
    open val appId: String = "__UNI__DEFAULT_APP_ID",
    val url: String,
    open val title: String = "",
    open val args:MutableMap<String,String> = mutableMapOf(
        "action" to "redirect"
    ),

    ) {

    /**
     * 删除旧小程序的版本
     */
    fun clearOldUniAppVersions() {
        UniMPOpenConfiguration().apply { redirectPath = getFullUrl() }
        runOnApp().callUniAppSdk {
            // Passes the application instance and this page's appId, so only that mini-program's
            // versions are affected.
            it.clearOldUniAppVersions(MyApplication.getInstance(), appId)
        }
    }

    /**
     * 获取完整的URL包含参数的URL
     */
    fun getFullUrl(): String {
        // Example: Complaint("123") gives
        // "/pages/merchant/merchant-complaint?mercNo=123&action=redirect"; with empty args the
        // result is just url.
        return buildString {
            append(url)
            // mutableMapOf keeps insertion order, so pairs appear in the order the subclass listed
            // them.
            for ((index, item) in args.entries.withIndex()) {
                if (index == 0) {
                    // "?" is added only before the first pair, so a map with no entries adds no
                    // query string at all.
                    append("?")
                }
                // Keys and values are joined as they stand, with no escaping.
                append(item.key + "=" + item.value)
                // "&" goes after every pair except the last, which is at index args.size - 1.
                if (index < args.size - 1) {
                    append("&")
                }
            }
        }
    }

    fun startUniMP() {
        // The configuration is built here, on the calling thread, so getFullUrl reads args before
        // the SDK callback runs.
        val uniMPOpenConfiguration = UniMPOpenConfiguration().apply { redirectPath = getFullUrl() }
        runOnApp().callUniAppSdk {
            it.startUniMP(MyApplication.getInstance(), appId, uniMPOpenConfiguration)
        }
    }

    /**
     * 启动前先判断是否有网
     */
    fun startUniMPWithNet(context:Context) {
        // Only a connected network opens the requested page directly.
        if (NetworkUtils.isConnected(context)) {
            startUniMP()
        } else {
            // 若网络不通，启动特定的离线小程序
            NetworkError(
                appId = appId,
                title = title,
                args = mutableMapOf(
                    "url" to Uri.encode(getFullUrl()),
                    "title" to title
                )
            ).startUniMP()
        }
    }

    /**
     * 测试菜单
     */
    class TestMenu : UniUrl(
        url = "/pages/menu/index"
    )

    /**
     * 当商家的网络等原因，要跳转到没有网络提示页
     */
    class NetworkError(
        override val appId: String,
        override val title: String,
        override val args: MutableMap<String, String>
    ) : UniUrl(
        url = "/pages/no-network/index"
    )

    /**
     * 生意报表
     */
    class BusinessReport: UniUrl(
        title = "生意报表",
        url = "/pages/business-report/index"
    )

    /**
     * 全部商户(导航)
     */
    class AllMerchant: UniUrl(
        url = "/pages/merchant/merchant-list"
    )

    /**
     * 员工管理(导航)
     */
    class StaffManage: UniUrl(
        url = "/pages/merchant/staff-manage"
    )

    /**
     * 单店实时流水
     */
    class FlowSingleStore: UniUrl(
        title = "实时流水",
        url = "/pages/deal-flow/more-stores"
        )

    /**
     * 多店实时流水
     */
    class FlowMoreStores: UniUrl(
        title = "实时流水",
        url = "/pages/deal-flow/more-stores"
    )

    /**
     * 流水详情
     */
    class FlowDetail(tradeWaterId:String = "",channelWaterId:String = ""): UniUrl(
        url = "/pages/deal-flow/transaction-details/index",
        args = mutableMapOf(
            "tradeWaterId" to tradeWaterId,
            "channelWaterId" to channelWaterId,
            "action" to "redirect"
        )
    )

    /**
     * 设备列表
     */
    class EquipmentList: UniUrl(
        url = "/pages/equipment/equipment-list"
    )

    /**
     * 店铺绑定管理
     */
    class StoreBind: UniUrl(
        url = "/pages/merchant/store-bind"
    )

    /**
     * 借记小程序主页
     */
    class DebitMain: UniUrl(
        appId = "__UNI__DEBIT_APP_ID",
        url = "/pages/debit-note/debit-note"
    )

    /**
     * 借记小程序的注册引导页
     */
    class DebitGuideMain: UniUrl(
        appId = "__UNI__DEBIT_APP_ID",
        url = "/pages/register/introduce"
    )

    /**
     * HZG 注册引导页
     */
    class HZGGuideMain: UniUrl(
        url = "/pages/hzgRegister/introduce"
    )

    /**
     * HZG 开通刷卡主页
     */
    class HZGPayMain: UniUrl(
        url = "/pages/hzgRegister/pay-main"
    )

    /**
     * 商户投诉
     */
    class Complaint(mercNo:String = ""):UniUrl(
        url = "/pages/merchant/merchant-complaint",
        args = mutableMapOf(
                "mercNo" to mercNo,
                "action" to "redirect"
            )
    )

    /**
     * 商户编辑
     */
    class MerchantEdit(mercNo:String = "",tipStr:String = ""):UniUrl(
        url = "/pages/merchant-edit/edit-type",
        args = mutableMapOf(
            "mercNo" to mercNo,
            "tipStr" to tipStr,
            "action" to "redirect"
        )
    )


    /**
     * 借记小程序的菜单
     */
    class DebitMenu:UniUrl(
        appId = "__UNI__DEBIT_APP_ID",
        url = "/pages/menu/index"
    )

    /**
     * Uses the mall appId; with no args of its own it keeps the default action=redirect.
     */
    class MallMenu: UniUrl(
        appId = "__UNI__MALL_APP_ID",
        url = "/pages/shop/shop"
    )
}
