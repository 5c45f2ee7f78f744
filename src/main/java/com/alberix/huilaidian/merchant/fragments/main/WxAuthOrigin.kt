/*
 * Integer codes, stored under ARG_KEY, that tell which screen started authorization.
 */
package com.alberix.huilaidian.merchant.fragments.main

/**
 * 微信授权来源
 */
object WxAuthOrigin {
    const val ARG_KEY = "wxAuthOrigin"
    const val IGNORE = 0//除下面两种外,其余界面,用它
    const val HOME = 1//首页
    const val MRCH_CENTER = 2//商户中心
}
