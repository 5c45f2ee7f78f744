/*
 * Checks resident ID numbers by shape, birth date and, for 18 characters, the check character.
 */
package com.alberix.huilaidian.merchant.utils

import java.text.SimpleDateFormat
import java.util.Locale

object IdCardUtil {
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** A valid 15-digit (old) or 18-character resident ID number: real birth date, and for 18 the check character. */
    fun isValidatedAllIdcard(idCard: String?): Boolean {
        val id = idCard?.trim()?.uppercase() ?: return false
        return when {
            // Old 15-digit numbers hold a two-digit birth year, read as 19xx.
            Regex("^\\d{15}$").matches(id) -> isDate("19" + id.substring(6, 12))
            // The weighted sum of the first 17 digits, mod 11, picks the check character: a sum of
            // 123 leaves 2, so it must be X.
            Regex("^\\d{17}[\\dX]$").matches(id) -> isDate(id.substring(6, 14)) &&
                CHECK_CODES[(0 until 17).sumOf { (id[it] - '0') * weights[it] } % 11] == id[17]
            else -> false
        }
    }

    private fun isDate(yyyyMMdd: String): Boolean = try {
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them over.
        SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }.parse(yyyyMMdd) != null
    } catch (e: Exception) {
        false
    }
}
