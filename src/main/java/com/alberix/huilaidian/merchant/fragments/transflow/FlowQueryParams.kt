/*
 * Fills a JSON request object with the filter fields for a transaction-flow query: the date range,
 * merchant number, equipment type name, and the trade and pay types converted through their
 * annotation helpers.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import com.alberix.huilaidian.merchant.apiservice.annotation.PayTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.TransTypeAnnotation
import com.alberix.huilaidian.merchant.utils.getTAFormatDateTime
import java.util.Calendar
import kotlin.jvm.internal.Ref
import org.json.JSONObject

private class FlowQueryParams(private val startTime: Ref.ObjectRef<Calendar>, private val endTime: Ref.ObjectRef<Calendar>,
                                      private val mercNo: String, private val devTypeName: String, private val transType: String,
                                      private val payType: String) : Function1<JSONObject, Unit> {
    override fun invoke(it: JSONObject) {
        // Each calendar is read through its Ref holder when invoke runs, so a reassignment made
        // after construction is used. A null calendar sends an empty string rather than leaving
        // the key out.
        it.put("start_time", startTime.element?.let { s -> getTAFormatDateTime(s) } ?: "")
        it.put("end_time", endTime.element?.let { e -> getTAFormatDateTime(e) } ?: "")
        it.put("merchant_id", mercNo)
        it.put("equip_type", devTypeName)
        it.put("trade_type", TransTypeAnnotation.createByValue(transType))
        it.put("pay_type", PayTypeAnnotation.create(payType))
    }
}
