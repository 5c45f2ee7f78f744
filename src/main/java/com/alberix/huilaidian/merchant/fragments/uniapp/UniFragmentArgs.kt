/*
 * Carries a navigation destination's arguments as seven optional strings and converts them to and
 * from an Android Bundle, using the property names as keys. toBundle writes every field, nulls
 * included. fromBundle reads each key back and uses null when a key is absent, except hashType and
 * path, which fall back to the same defaults as the constructor. Passing an instance through
 * toBundle and then fromBundle gives an equal instance.
 */
package com.alberix.huilaidian.merchant.fragments.uniapp

import android.os.Bundle
import androidx.navigation.NavArgs

data class UniFragmentArgs(
    val appId: String? = null,
    val version: String? = null,
    val appName:String? = null,
    val wgtDownloadUrlBase64:String? = null,
    val imageUrl:String? = null,
    val hashType:String? = "base64",
    val path:String? = "pages/index/index"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("appId", this.appId)
        result.putString("version", this.version)
        result.putString("appName", this.appName)
        result.putString("wgtDownloadUrlBase64", this.wgtDownloadUrlBase64)
        result.putString("imageUrl", this.imageUrl)
        result.putString("hashType", this.hashType)
        result.putString("path", this.path)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UniFragmentArgs {
            // The class loader is set before any value is read, so anything the bundle unparcels
            // is resolved against this class's loader.
            bundle.classLoader = UniFragmentArgs::class.java.classLoader
            val __appId : String?
            if (bundle.containsKey("appId")) {
                __appId = bundle.getString("appId")
            } else {
                __appId = null
            }
            val __version : String?
            if (bundle.containsKey("version")) {
                __version = bundle.getString("version")
            } else {
                __version = null
            }
            val __appName : String?
            if (bundle.containsKey("appName")) {
                __appName = bundle.getString("appName")
            } else {
                __appName = null
            }
            val __wgtDownloadUrlBase64 :String?
            if (bundle.containsKey("wgtDownloadUrlBase64")) {
                __wgtDownloadUrlBase64 = bundle.getString("wgtDownloadUrlBase64")
            } else {
                __wgtDownloadUrlBase64 = null
            }
            val __imageUrl :String?
            if (bundle.containsKey("imageUrl")) {
                __imageUrl = bundle.getString("imageUrl")
            } else {
                __imageUrl = null
            }
            val __hashType:String?
            if (bundle.containsKey("hashType")) {

                // A key that is present with a null value yields null here, not the default; only
                // a missing key gets "base64".
                __hashType = bundle.getString("hashType")
            } else {
                __hashType = "base64"
            }
            val __path:String?
            if (bundle.containsKey("path")) {

                // Same rule as hashType: an explicit null stays null.
                __path = bundle.getString("path")
            } else {
                // Only a missing key gets the default index page path.
                __path = "pages/index/index"
            }
            return UniFragmentArgs(__appId,__version,__appName,__wgtDownloadUrlBase64,__imageUrl,__hashType,__path)
        }
    }
}
