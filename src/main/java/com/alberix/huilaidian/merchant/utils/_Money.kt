package com.alberix.huilaidian.merchant.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Amount text may carry thousands separators; null, empty or bad text is 0. */
private fun Any?.toYuanDecimal(): BigDecimal =
    this?.toString()?.replace(",", "")?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

private fun BigDecimal.formatYuan(useComma: Boolean, mode: RoundingMode = RoundingMode.HALF_UP): String =
    DecimalFormat(if (useComma) "#,##0.00" else "0.00", DecimalFormatSymbols(Locale.US))
        .format(setScale(2, mode))

/** 1234.5 -> "1,234.50" (or "1234.50" without comma), rounded half up to the fen. */
fun yuan2formatYuan(yuan: Any?, useComma: Boolean = true): String = yuan.toYuanDecimal().formatYuan(useComma)

fun String?.yuan2formatYuan(useComma: Boolean = true): String = yuan2formatYuan(this, useComma)

fun Number?.yuan2formatYuan(useComma: Boolean = true): String = yuan2formatYuan(this, useComma)

/** Two decimals without separators, for amounts sent to the server. */
fun String?.yuan2formatYuan1(): String = yuan2formatYuan(this, false)

fun Number?.yuan2formatYuan1(): String = yuan2formatYuan(this, false)

/** Like yuan2formatYuan, but any part of a fen rounds up (fees). */
fun yuan2UpYuan(yuan: Any?, useComma: Boolean = true): String =
    yuan.toYuanDecimal().formatYuan(useComma, RoundingMode.UP)

/** "12.34" -> "1234" */
fun yuan2fen(yuan: Any?): String =
    yuan.toYuanDecimal().movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString()

/** From 10000 on the amount is shown in 万 ("1.23万"); below, as yuan, or as a whole count when isCount. */
fun String?.yuan2wan(isCount: Boolean = false): String {
    val value = toYuanDecimal()
    return when {
        value.abs() >= BigDecimal(10000) -> value.movePointLeft(4).formatYuan(false) + "万"
        isCount -> value.setScale(0, RoundingMode.HALF_UP).toPlainString()
        else -> value.formatYuan(true)
    }
}

@JvmName("yuan2wanOf")
fun yuan2wan(yuan: String?, isCount: Boolean = false): String = yuan.yuan2wan(isCount)

fun String?.yuan2doubleYuan(): Double = toYuanDecimal().setScale(2, RoundingMode.HALF_UP).toDouble()

@JvmName("yuan2doubleYuanOf")
fun yuan2doubleYuan(yuan: String?): Double = yuan.yuan2doubleYuan()

/** Separators are ignored; null, empty or bad text gives default. */
fun CharSequence?.toDoubleYuan(default: Double = 0.0): Double =
    this?.toString()?.replace(",", "")?.trim()?.toDoubleOrNull() ?: default

@JvmName("toDoubleYuanOf")
fun toDoubleYuan(yuan: CharSequence?, default: Double = 0.0): Double = yuan.toDoubleYuan(default)

/** Up to two decimals without trailing zeros: 3.42 -> "3.42", 0.3 -> "0.3", 1.0 -> "1". */
fun Double.doubleToString(): String =
    BigDecimal(toString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
