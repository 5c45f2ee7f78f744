/*
 * Holds the line-chart payload as one nullable LineItem list, defaulting to null.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

data class BillLineChartBody(

    var lineList: List<LineItem>? = null

)
