/*
 * Serves the initial load of a page-keyed data source with transaction rows. It builds one signed
 * HomeWaterListReq for page 1 with 10 rows, covering 00:00 to 23:59 of the nowDate() date, and
 * runs it through the model's apiSync. It then passes the rows to the callback. The request
 * follows the same steps as the debit-status call: device fields, the body moved into reqDetail
 * JSON, then the signature. Both page keys given to onResult are null, so the paging library asks
 * for no earlier or later pages.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.paging.PageKeyedDataSource
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReqParam
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListRespParam
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.nowDate

class StaffHomeWaterLoader(private val model: MainViewModel) :
    ((PageKeyedDataSource.LoadInitialParams<HomeWaterListReqParam>,
      PageKeyedDataSource.LoadInitialCallback<HomeWaterListReqParam, HomeWaterList>) -> Unit) {
    override fun invoke(
        params: PageKeyedDataSource.LoadInitialParams<HomeWaterListReqParam>,
        callback: PageKeyedDataSource.LoadInitialCallback<HomeWaterListReqParam, HomeWaterList>
    ) {
        val resp = model.apiSync {
            model.service.homeWaterList(HomeWaterListReq().apply {
                reqBody = HomeWaterListReqParam(
                    tradeCreateBeginDate = "${nowDate()} 00:00",
                    tradeCreateEndDate = "${nowDate()} 23:59",
                    currentPage = "1",
                    pageSize = "10"
                )

                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                // Device IP and id override the defaults only if login_agreement is stored as
                // true; a null IP keeps the default.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }

                deviceType = "0"
                val info = getAppUserInfo()
                runOnApp(WithNewPublicAction(this, info))

                // The literal contains no "-debug", so version is always "1.0.7".
                version = "1.0.7".substringBefore("-debug", "1.0.7")
                // Moving the body into reqDetail and nulling reqBody means the signature covers
                // the JSON string, not the object.
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)

            })
        }
        // A null response, body or list all end in an empty list passed to onResult.
        val respBody = resp?.respBody as HomeWaterListRespParam?
        val list = respBody?.list ?: emptyList()
        // 非空时只保留交易状态为 "2" 或 "3" 的流水
        callback.onResult(list.let { l ->
            if (l.isEmpty()) l else
                l.filter { it.tradeStatus == "2" || it.tradeStatus == "3" }
        }, null, null)
    }

}
