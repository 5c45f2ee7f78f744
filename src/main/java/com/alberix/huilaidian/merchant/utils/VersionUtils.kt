package com.alberix.huilaidian.merchant.utils

object VersionUtils {
    /**
     * True when newVersion is higher than currentVersion, comparing dotted numbers part by part
     * ("3.0.10" > "3.0.9"); missing or non-numeric parts count as 0.
     */
    fun needUpdate(newVersion: String?, currentVersion: String?): Boolean {
        val new = newVersion.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        val current = currentVersion.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(new.size, current.size)) {
            val diff = new.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
