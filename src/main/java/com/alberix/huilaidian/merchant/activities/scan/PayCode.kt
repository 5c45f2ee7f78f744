/*
 * Immutable data holder pairing a list of prefix strings and a fromLength–toLength pair with a
 * payName.
 */
package com.alberix.huilaidian.merchant.activities.scan

data class PayCode(
    val prefix: List<String>,
    val fromLength: Int,
    val toLength: Int,
    val payName: String
)
