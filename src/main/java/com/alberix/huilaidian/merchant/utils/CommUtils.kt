/*
 * Looks up this app's own package info by its package name, with no flags, for its versionName.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context

object CommUtils {
    /** The installed app's versionName, "" when unknown. */
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
