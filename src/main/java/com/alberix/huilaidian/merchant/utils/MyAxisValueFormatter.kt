package com.alberix.huilaidian.merchant.utils

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/**
 * Y 轴金额刻度：整元显示，满一万按“万”显示（20000 -> 2万）。
 */
class MyAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
        if (value >= 10000f) DecimalFormat("#.##").format(value / 10000f) + "万"
        else DecimalFormat("#").format(value)
}
