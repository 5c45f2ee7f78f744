/*
 * Holds one pie slice's amount, count and label, starting as null or zero.
 */
package com.alberix.huilaidian.merchant.fragments.bills

data class BillPieData (
    var amount:Double? = null,
    var number:Int = 0,
    var label:String? = null
)
