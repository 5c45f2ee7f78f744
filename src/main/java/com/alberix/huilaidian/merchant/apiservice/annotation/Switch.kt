/*
 * Each state carries the string code "0" or "1" plus a label.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 开关
 */
enum class Switch(val code: String, val desc: String) {
    OFF("0", "关"),// 关
    ON("1", "开") // 开
}
