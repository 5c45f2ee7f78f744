package com.alberix.huilaidian.merchant.utils

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * A round axis top at or above max: one or two leading digits, even, so the middle of three labels
 * is round too (37 -> 40, 123 -> 200, 5 -> 6).
 */
fun axisValueFormat(max: Float): Float {
    if (max <= 0f) return 0f
    val unit = 10.0.pow(floor(log10(max.toDouble())))
    var steps = ceil(max / unit).toInt()
    if (steps % 2 != 0) steps++
    return (steps * unit).toFloat()
}
