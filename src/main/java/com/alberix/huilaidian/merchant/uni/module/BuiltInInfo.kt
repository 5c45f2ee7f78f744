/*
 * Describes a built-in bundle: its version, description and mini-program list, all nullable.
 */
package com.alberix.huilaidian.merchant.uni.module

data class BuiltInInfo(
    var version: String? = null,
    var description: String? = null,
    var uniApps: List<UniAppInfo>? = null
)
