/*
 * Enum that gives the two device operations the string codes "bind" and "relate".
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

enum class DeviceOperate(val operateCode: String) {
    BIND_DEVICE("bind"),

    LINK_DEVICE("relate")
}
