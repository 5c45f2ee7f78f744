/*
 * Derives the smallest amount allowed for a single settlement, formatted for display.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import com.alberix.huilaidian.merchant.utils.toDoubleYuan
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

val SettleMrchInfoBody.singleMinAmt: String get() {
    // For example, minServiceAmt 2.00 and minSettleAmt 1.00 give max(2.01, 1.00) = 2.01. A result
    // of zero or less is raised to 0.01.
    val value = maxOf(minServiceAmt.toDoubleYuan() + 0.01, minSettleAmt.toDoubleYuan())
    return (if (value <= 0) 0.01 else value).yuan2formatYuan(false)
}
