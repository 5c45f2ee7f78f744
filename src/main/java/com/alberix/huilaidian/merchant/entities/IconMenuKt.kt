/*
 * Fixed menu lists, chosen by account type, for the merchant page and the home page, each kept in
 * display order. The item instances are created once, when the file's facade class (named
 * IconMenuKt for Java callers) is first used.
 */
@file:JvmName("IconMenuKt")

package com.alberix.huilaidian.merchant.entities

/**
 * 商户主页页面的功能菜单项列表
 */
val MRCH_PAGE_MENUS = listOf(
    MrchPageMenu.TransQuery(),
    MrchPageMenu.BillsQuery(),
    MrchPageMenu.DeviceManage(),
    MrchPageMenu.InfoView(),
    MrchPageMenu.MrchSettings()
)

/**
 * Same as MRCH_PAGE_MENUS, but with the star-rating entry placed before the info entry.
 */
val MRCH_PAGE_MENUS_WHITH_STAR = listOf(
    MrchPageMenu.TransQuery(),
    MrchPageMenu.BillsQuery(),
    MrchPageMenu.DeviceManage(),
    MrchPageMenu.MrchStarView(),
    MrchPageMenu.InfoView(),
    MrchPageMenu.MrchSettings()
)

/**
 * 员工账号登录后的功能菜单项列表
 */
val MRCH_PAGE_MENUS_OPERATOR = listOf(
    MrchPageMenu.TransQuery(),
    MrchPageMenu.InfoView()
)


/**
 * 商户账号首页页面的功能菜单项列表
 */
val HOME_PAGE_MENUS = listOf(
    HomeMenu.QRCode(),
    HomeMenu.TransFlow(),
    HomeMenu.Bills(),
    HomeMenu.DeviceBind(),
    HomeMenu.SettleOption(),
    HomeMenu.OperatorOption(),
    HomeMenu.Refund()
)

/**
 * 员工账号首页页面的功能菜单项列表
 */
val HOME_PAGE_MENUS_OPERATOR = listOf(
    HomeMenu.QRCode(),
    HomeMenu.TransFlow()
)


/**
 * 员工账号首页页面的功能菜单项列表，可进行退款操作
 */
val HOME_PAGE_MENUS_OPERATOR_REFUND = listOf(
    HomeMenu.QRCode(),
    HomeMenu.TransFlow(),
    HomeMenu.Refund()
)
