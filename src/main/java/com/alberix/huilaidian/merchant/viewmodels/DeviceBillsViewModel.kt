/*
 * Fetches paged device bills for a merchant and publishes each page to observers. queryDeviceBills
 * saves its filters in fields, then builds and signs a DeviceBillsReq inside apiLaunch and sends
 * it through service. On success the handler advances currentPage, records total and posts the
 * list to deviceBills.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBill
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBillsParams
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBillsReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.toFormatString
import java.util.Calendar

class DeviceBillsViewModel : BaseViewModel() {
    private var mrchNo: String? = null
    private var billType: String? = null
    private var billDate: Calendar? = null
    /**
     * Last total reported by the server, 0 before any response or when the response has none.
     */
    var total: Int = 0
    /**
     * Page to request next; it starts at 1 and moves forward only after a successful response.
     */
    private var currentPage = 1

    val deviceBills by lazy { OnceLiveData<List<DeviceBill>>() }

    /**
     * Omitted arguments default to the stored filters, so a call with no arguments repeats the
     * previous query for the next page.
     */
    fun queryDeviceBills(mrchNo: String? = this.mrchNo, billType: String? = this.billType, billDate: Calendar? = this.billDate) {
        this.mrchNo = mrchNo
        this.billType = billType
        this.billDate = billDate
        apiLaunch {
            val request = DeviceBillsReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // Real device details are only sent once the login agreement was accepted
                val agreement = mmkv()?.getBoolean("login_agreement", false)
                // Comparing with true treats a null result, such as an unavailable store, as not
                // accepted.
                if (true == agreement) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                val info = getAppUserInfo()
                runOnApp { withNewPublic(info) }
                version = "1.0.7".substringBefore("-debug", "1.0.7")
                if (null != reqBody) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) reqDetail = "{}"
                signType = "03"
                // Cleared before serializing so the signed tree never contains an earlier
                // signature; Gson leaves out null fields.
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                if (null != reqBody) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    // reqDetail carries the query as a JSON string, asking for 20 rows per page.
                    reqDetail = Gson().toJson(DeviceBillsParams::class.java.newInstance().also {
                        it.mercNo = mrchNo
                        it.billType = billType
                        // Bill type "1" sends a single day as yyyy-MM-dd; any other type, null
                        // included, sends a month as yyyy-MM; a null billDate sends null.
                        it.billDate = if ("1" == billType) billDate?.toFormatString("yyyy-MM-dd") else billDate?.toFormatString("yyyy-MM")
                        it.currentPage = currentPage
                        it.pageSize = 20
                    })
                }
                if (reqDetail.isNullOrEmpty()) reqDetail = "{}"
                signType = "03"
                signValue = null
                // This signature is computed after reqDetail holds the query parameters, so it is
                // the one that goes out with the request.
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            }
            service.queryDeviceBills(request).dispatchApiEvent {
                // The page counter is incremented only here, so a failed request asks for the same
                // page again on the next call.
                currentPage++
                total = it?.totalNum ?: 0
                // A missing list is posted as empty, so observers always receive a non-null list.
                deviceBills.setValue(it?.deviceBillList ?: emptyList())
            }
        }
    }
}
