/*
 * Builds the request time stamp as 14 local-time digits, with a new formatter on each call.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
internal fun getCurrentTime1(): String {
    val format = SimpleDateFormat("yyyyMMddHHmmss")
    return format.format(Date())
}
