package com.alberix.huilaidian.merchant.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private fun dateFormat(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

/** Null, empty or text not matching the pattern gives null. */
fun String?.toDate(pattern: String): Date? =
    if (isNullOrEmpty()) null else try { dateFormat(pattern).parse(this) } catch (e: Exception) { null }

fun String?.toCalendar(pattern: String): Calendar? =
    toDate(pattern)?.let { date -> Calendar.getInstance().apply { time = date } }

fun Date.toFormatString(pattern: String): String = dateFormat(pattern).format(this)

fun Calendar.toFormatString(pattern: String): String = time.toFormatString(pattern)

@JvmName("toFormatStringOf")
fun toFormatString(calendar: Calendar, pattern: String): String = calendar.toFormatString(pattern)

/** Re-formats date text; text that does not match fromPattern is returned as it is. */
fun formatDateString(date: String, fromPattern: String, toPattern: String): String =
    date.toDate(fromPattern)?.toFormatString(toPattern) ?: date

/** A new Calendar at the same instant, so the original is left alone by the to... helpers below. */
fun Calendar?.copyNewCalendar(): Calendar? = this?.clone() as Calendar?

/** The to... helpers move this calendar itself and return it. */
fun Calendar.toDayFirst(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    toMinuteFirst(this)
}

fun Calendar.toDayLast(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    toMinuteLast(this)
}

@JvmName("toDayFirstOf")
fun toDayFirst(calendar: Calendar): Calendar = calendar.toDayFirst()

@JvmName("toDayLastOf")
fun toDayLast(calendar: Calendar): Calendar = calendar.toDayLast()

fun Calendar.toMonthFirst(): Calendar = apply { set(Calendar.DAY_OF_MONTH, 1) }.toDayFirst()

fun Calendar.toMonthLast(): Calendar = apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }.toDayLast()

fun toMinuteFirst(calendar: Calendar): Calendar = calendar.apply {
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun toMinuteLast(calendar: Calendar): Calendar = calendar.apply {
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}

/** Today as yyyy-MM-dd */
fun nowDate(): String = Date().toFormatString("yyyy-MM-dd")

fun nowDateTime(): String = Date().toFormatString("yyyy-MM-dd HH:mm:ss")

/** The date-time form of the analytics (TA) properties. */
fun getTAFormatDateTime(calendar: Calendar): String = calendar.toFormatString("yyyy-MM-dd HH:mm:ss.SSS")
