/*
 * Holds one text segment, optionally flagged as an agreement link with its own colour, URL and
 * click callback.
 */
package com.alberix.huilaidian.merchant.utils

import android.graphics.Color

class SubsectionText(
    val desc: String,
    // 是否是协议文字
    var isAgreementText: Boolean = false
    ,
    // 协议文字颜色
    var agreementTextColor: Int = Color.parseColor("#205BFF"),
    // 协议地址
    var agreementUrl: String? = null
    ,
    // 文字点击事件
    var clickListener: () -> Unit = {}
)
