/*
 * Enum that maps the bound and unbound states to the string codes "1" and "0".
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

enum class BindStatus(val code: String, val desc: String) {

    BIND("1", "绑定"),

    UNBIND("0", "未绑定"),
}
