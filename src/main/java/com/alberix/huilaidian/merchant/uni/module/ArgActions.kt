/*
 * Holds the action values carried under the action argument key.
 */
package com.alberix.huilaidian.merchant.uni.module

object ArgActions {
    const val REDIRECT = "redirect"
}
