/*
 * Holds the merchant screen's two arguments and converts them to and from a Bundle under the keys
 * "refresh" and "wxAuthOrigin", so toBundle followed by fromBundle returns an equal object.
 */
package com.alberix.huilaidian.merchant.fragments.main

import android.os.Bundle

import androidx.navigation.NavArgs

data class MainMrchFragmentArgs(
    val refresh: Boolean = false,
    val wxAuthOrigin: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("refresh", this.refresh)
        result.putInt("wxAuthOrigin", this.wxAuthOrigin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MainMrchFragmentArgs {
            bundle.classLoader = MainMrchFragmentArgs::class.java.classLoader
            val __refresh : Boolean
            // A missing key falls back to the same default as the constructor; for example, a
            // bundle holding only wxAuthOrigin 2 yields refresh false and wxAuthOrigin 2.
            if (bundle.containsKey("refresh")) {
                __refresh = bundle.getBoolean("refresh")
            } else {
                __refresh = false
            }
            val __wxAuthOrigin : Int
            if (bundle.containsKey("wxAuthOrigin")) {
                __wxAuthOrigin = bundle.getInt("wxAuthOrigin")
            } else {
                __wxAuthOrigin = 0
            }
            return MainMrchFragmentArgs(__refresh, __wxAuthOrigin)
        }
    }
}
