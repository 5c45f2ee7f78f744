/*
 * Carries the startup ad screen's arguments and converts them to and from a Bundle. fromBundle
 * demands a non-null imageUrl and treats the two optional strings as null when absent, while
 * toBundle always writes all three keys.
 */
package com.alberix.huilaidian.merchant.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class StartupAdFragmentArgs(
    val imageUrl: String,
    val pageUrl: String? = null,
    val advertId: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("imageUrl", this.imageUrl)
        result.putString("pageUrl", this.pageUrl)
        result.putString("advertId", this.advertId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StartupAdFragmentArgs {
            bundle.setClassLoader(StartupAdFragmentArgs::class.java.classLoader)
            // A missing imageUrl key and a key holding null both throw IllegalArgumentException,
            // each with its own message.
            val __imageUrl : String?
            if (bundle.containsKey("imageUrl")) {
                __imageUrl = bundle.getString("imageUrl")
                if (__imageUrl == null) {
                    throw IllegalArgumentException("Argument \"imageUrl\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"imageUrl\" is missing and does not have an android:defaultValue")
            }
            // An absent key and a key holding null both give null. A Bundle from toBundle with
            // pageUrl = null therefore reads back as null again.
            val __pageUrl : String?
            if (bundle.containsKey("pageUrl")) {
                __pageUrl = bundle.getString("pageUrl")
            } else {
                __pageUrl = null
            }
            val __advertId : String?
            if (bundle.containsKey("advertId")) {
                __advertId = bundle.getString("advertId")
            } else {
                __advertId = null
            }
            return StartupAdFragmentArgs(__imageUrl, __pageUrl, __advertId)
        }
    }
}
