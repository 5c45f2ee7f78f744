package com.alberix.huilaidian.merchant.entities

/**
 * 自定义菜单
 * @property resId Int            自定义菜单的图标资源Id
 * @property title String         自定义菜单的文字描述
 */
sealed class IconMenu(val resId: Int = 0,
                      var title: String = "")
