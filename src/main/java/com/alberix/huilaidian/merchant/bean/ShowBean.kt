/*
 * Describes one displayed item: a title and value, a private sort number, a divider flag, an
 * optional click handler and an optional drawable resource for the right side.
 */
package com.alberix.huilaidian.merchant.bean

import android.view.View

import androidx.annotation.DrawableRes

/**
 * ShowBean是对某个数据的展示项
 */
class ShowBean(var title: String? = null, var value: String? = null, private var sortId: Int = 0 /*排序的序号*/, var isShowDivider: Boolean = false/*显示分割线*/, val clickListener: ((View) -> Unit)? = null, @DrawableRes val rightIcon: Int? = null) {
    override fun toString(): String {
        return "ShowBean(title=$title, value=$value, sortId=$sortId, isShowDivider=$isShowDivider, clickListener=$clickListener, rightIcon=$rightIcon)"
    }
}
