package com.alberix.huilaidian.merchant.utils

import org.json.JSONArray
import org.json.JSONObject

/** Keeps the first start and last end characters and stars the rest; too short text is left as it is. */
private fun String.cover(start: Int, end: Int): String =
    if (length <= start + end) this else take(start) + "*".repeat(length - start - end) + takeLast(end)

/** 13812345678 -> 138****5678 */
fun String.coverPhoneNo(): String = cover(3, 4)

@JvmName("coverPhoneNoOf")
fun coverPhoneNo(phoneNo: String?): String = phoneNo?.coverPhoneNo() ?: ""

/** Keeps the first start digits and the last four: coverCardNo(0) of 6222021234567890 is ****7890. */
fun String.coverCardNo(start: Int = 0): String = if (length <= start + 4) this else take(start) + "****" + takeLast(4)

/** 110101199001011234 -> 110***********1234 */
fun String.coverIDCard(): String = cover(3, 4)

/** Number of Chinese characters. */
fun String.countHan(): Int = count { it in '\u4e00'..'\u9fa5' }

/** 1 -> "01" */
fun Int.left0(): String = toString().padStart(2, '0')

fun String?.isJson(): Boolean {
    val text = this?.trim() ?: return false
    return try {
        if (text.startsWith("[")) JSONArray(text) else JSONObject(text)
        true
    } catch (e: Exception) {
        false
    }
}

/** min to max visible ASCII characters (no spaces or Chinese) holding both letters and digits. */
fun String.isMatchPasswordRule(min: Int, max: Int): Boolean =
    length in min..max && all { it in '!'..'~' } && any { it.isLetter() } && any { it.isDigit() }

@JvmName("isMatchPasswordRuleOf")
fun isMatchPasswordRule(password: String, min: Int, max: Int): Boolean = password.isMatchPasswordRule(min, max)

/** A device alias must be 2 to 25 characters long; enableListener gets the alias. */
fun deviceAliasIsEnableListener(editable: CharSequence?, enableListener: (String) -> Unit, disableListener: () -> Unit) {
    val alias = editable?.toString() ?: ""
    if (alias.length in 2..25) enableListener(alias) else disableListener()
}

/** "https://host/a/b/c.png" -> "c.png"; text without '/' is returned as it is. */
fun String?.getLastPathSegment(): String? = this?.substringAfterLast('/')

@JvmName("getLastPathSegmentOf")
fun getLastPathSegment(path: String?): String? = path.getLastPathSegment()
