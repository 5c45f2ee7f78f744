/*
 * Describes one mini-program entry by id, name and version, each defaulting to null.
 */
package com.alberix.huilaidian.merchant.uni.module

data class UniAppInfo(
    var appid: String? = null,
    var name: String? = null,
    var version: String? = null
)
