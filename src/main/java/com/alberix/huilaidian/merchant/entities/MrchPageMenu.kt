/*
 * Sealed set of merchant-page menu entries. Each subclass fixes an icon drawable and a label for
 * IconMenu, and callers can branch on the subclass type with an exhaustive when.
 */
package com.alberix.huilaidian.merchant.entities

import com.alberix.huilaidian.merchant.R

/**
 * 商户主页页面的功能菜单项
 */
sealed class MrchPageMenu (resId: Int, title: String):IconMenu( resId, title ) {
    class TransQuery : MrchPageMenu(R.drawable.icon_mrch_page_transquery, "流水查询")
    class BillsQuery : MrchPageMenu(R.drawable.icon_mrch_page_billsquery, "账单查询")
    class DeviceManage : MrchPageMenu(R.drawable.icon_mrch_page_devicemanage, "设备管理")
    class DeviceBind : MrchPageMenu(R.drawable.icon_mrch_page_devicebind, "设备激活")
    class InfoView : MrchPageMenu(R.drawable.icon_mrch_page_infoview, "查看商户信息")
    class MrchStarView : MrchPageMenu(R.drawable.icon_mrch_page_merch_star, "商户星级")
    class MrchSettings : MrchPageMenu(R.drawable.icon_mrch_page_mrch_settings,"商户设置")
}
