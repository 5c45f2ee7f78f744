/*
 * Reports success with an optional message; no failure method is declared.
 */
package com.alberix.huilaidian.merchant.uni.module

interface UniCallback {
    fun onSuccess(msg: String?)
}
