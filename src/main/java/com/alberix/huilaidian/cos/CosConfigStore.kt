/*
 * Holds the COS settings: an in-memory credentials source, plus region, bucket and a refresh flag
 * kept in a private SharedPreferences file named after the package. setAppContext must be called
 * first. Until then every getter returns an empty string or false, and every setter does nothing.
 */
package com.alberix.huilaidian.cos

import android.content.Context

object CosConfigStore {
    private var appContext: Context? = null
    fun setAppContext(context: Context?) {
        appContext = context
    }

    /**
     * Not persisted, so it is lost with the process. CosTransferUtils falls back to an empty
     * credentials source when this is null.
     */
    var credentialsProvider: CosServiceFactory.CredentialsSource? = null
    var region: String
        get() {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            val b = sp?.getString("COS_REGION", "")
            return b ?: ""
        }
        set(value) {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            val edit = sp?.edit()
            edit?.putString("COS_REGION", value)
            // commit writes to disk synchronously on the calling thread.
            edit?.commit()
        }

    var bucket: String
        get() {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            val b = sp?.getString("COS_BUCKET", "")
            return b ?: ""
        }
        set(value) {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            val edit = sp?.edit()
            edit?.putString("COS_BUCKET", value)
            edit?.commit()
        }

     /**
      * Setting this to true makes the next CosServiceFactory.getService call drop and rebuild the
      * cached service; getService then stores false again.
      */
     var isRefresh: Boolean
        get() {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            return sp?.getBoolean("COS_REFRESH", false) ?: false
        }
        set(value) {
            val sp = appContext?.getSharedPreferences(appContext?.packageName, Context.MODE_PRIVATE)
            val edit = sp?.edit()
            edit?.putBoolean("COS_REFRESH", value)
            edit?.commit()
        }
}
