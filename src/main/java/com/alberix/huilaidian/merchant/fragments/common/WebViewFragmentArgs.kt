/*
 * Holds the four arguments of the web view screen and converts them to and from a Bundle under the
 * keys "url", "title", "isVoid" and "taEvent". toBundle writes every field, even null ones, and
 * fromBundle reads each key back. Because every key is written, a round trip through both methods
 * yields an equal instance.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
    val url: String,
    val title: String? = null,
    val isVoid: Boolean = false,
    val taEvent: String? = null
    ) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putBoolean("isVoid", this.isVoid)
        result.putString("taEvent", this.taEvent)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // Sets the bundle's class loader to this class's own loader before any value is read
            // from it.
            bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
            // A missing url key and a url key mapped to null both throw IllegalArgumentException,
            // so the constructor only ever receives a non-null url.
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
            } else {
                __title = null
            }
            // An absent isVoid key yields false, matching the constructor default; title and
            // taEvent likewise fall back to null.
            val __isVoid : Boolean
            if (bundle.containsKey("isVoid")) {
                __isVoid = bundle.getBoolean("isVoid")
            } else {
                __isVoid = false
            }
            val __taEvent : String?
            if (bundle.containsKey("taEvent")) {
                __taEvent = bundle.getString("taEvent")
            } else {
                __taEvent = null
            }
            return WebViewFragmentArgs(__url, __title, __isVoid, __taEvent)
        }
    }
}
