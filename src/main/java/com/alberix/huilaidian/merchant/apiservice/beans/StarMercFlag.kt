/*
 * Single flag code; desc is a bare constructor parameter and is not kept as a property.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

enum class StarMercFlag(val code: String, desc: String) {
    FILT("1", "不用显示金额状态||不分页");
}
