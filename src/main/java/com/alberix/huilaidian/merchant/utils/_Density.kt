package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to px with the screen density. */
fun getDp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

fun getDpInt(dp: Int): Int = getDp(dp.toFloat()).roundToInt()

@JvmName("getDpIntOf")
fun Int.getDpInt(): Int = getDpInt(this)

val Number.dp: Float get() = getDp(toFloat())

val Int.dpInt: Int @JvmName("dpIntOf") get() = getDpInt(this)

object DensityUtils {
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()
}
