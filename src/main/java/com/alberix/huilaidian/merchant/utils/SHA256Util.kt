package com.alberix.huilaidian.merchant.utils

import java.security.MessageDigest

object SHA256Util {
    /**
     * Lower-case hex SHA-256 of the UTF-8 text. Typed by the argument, so a String gives a String
     * and a null stays null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> encode(text: T): T = text?.let { value ->
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    } as T
}
