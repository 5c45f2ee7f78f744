/*
 * Subclasses add their own parsed fields; path stays null until set.
 */
package com.alberix.huilaidian.merchant.fragments.msg

/**
 * 消息跳转链接解析后的基类，path 为链接的路径
 */
open class MsgBaseBean {
    var path: String? = null
}
