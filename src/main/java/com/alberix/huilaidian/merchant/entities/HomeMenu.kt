/*
 * Sealed set of home-page menu entries. Each no-argument subclass fixes one icon drawable and one
 * label, both passed up to IconMenu. The lists in IconMenuKt build the home menus from these, and
 * callers can branch on the subclass type.
 */
package com.alberix.huilaidian.merchant.entities

import com.alberix.huilaidian.merchant.R

/**
 * 首页页面的功能菜单项
 */
sealed class HomeMenu( resId: Int, title: String):IconMenu(resId, title) {
    class QRCode : HomeMenu(R.drawable.icon_home_menu_qrcode, "手机收款")
    class TransFlow : HomeMenu(R.drawable.icon_home_menu_trans_flow, "流水查询")
    class Bills : HomeMenu(R.drawable.icon_home_menu_bills, "账单查询")
    class DeviceBind : HomeMenu(R.drawable.icon_home_menu_device_bind, "设备激活")
    class OperatorOption : HomeMenu(R.drawable.icon_home_menu_operator_option, "员工管理")
    class SettleOption : HomeMenu(R.drawable.icon_home_menu_settle_option, "结算设置")
    class Refund : HomeMenu(R.drawable.icon_home_menu_refund, "交易退款")
    // 测试入口
    class Test : HomeMenu(R.drawable.icon_home_menu_refund, "测试入口")

    // 小程序测试
    class UniTest : HomeMenu(R.drawable.icon_home_menu_refund, "小程序测试")
}
