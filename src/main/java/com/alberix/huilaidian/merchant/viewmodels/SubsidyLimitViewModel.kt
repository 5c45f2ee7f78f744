/*
 * Fetches merchant subsidy limits from the service, either as one short query posted to
 * subsidyLimitData or as a paged list fed by a PositionalDataSource. Every request path builds a
 * QuerySubsidyLimitReq the same way: it fills the public fields, applies withNewPublic, moves any
 * reqBody into reqDetail as JSON, then sets signType and a signValue from RequestSigner over the
 * whole request tree. The paged source calls querySubsidyLimitList, which launches the call
 * through apiLaunch and polls the job until it ends, so the data source callbacks get their result
 * synchronously. currentPage and a local totalCount, written by loadInitial and loadRange, decide
 * which page to ask for next and when to stop.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.QuerySubsidyLimitReq
import com.alberix.huilaidian.merchant.apiservice.QuerySubsidyLimitReqParam
import com.alberix.huilaidian.merchant.apiservice.QuerySubsidyLimitResp
import com.alberix.huilaidian.merchant.apiservice.QuerySubsidyLimitRespBody
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic
import java.io.IOException
import kotlin.text.substringBefore

class SubsidyLimitViewModel : BaseViewModel() {

    /**
     * Receives the result of querySubsidyLimit; on failure it receives an empty
     * QuerySubsidyLimitRespBody instead, so observers get a value either way.
     */
    val subsidyLimitData by lazy { OnceLiveData<QuerySubsidyLimitRespBody>() }
    // 刷新错误标志，请求异常时置为 true
    val refreshError by lazy { OnceLiveData<Boolean>() }

    /**
     * Holds the LiveData last built by pagedSubsidyLimits; each call replaces it with a new list
     * and data source.
     */
    private lateinit var pagedList: LiveData<PagedList<SubsidyLimit>>
    /**
     * Shared by both data source callbacks: loadInitial asks for whatever page it holds (1 right
     * after pagedSubsidyLimits), and loadRange asks for the next one and advances it once the
     * request returns.
     */
    private var currentPage: Int  // 当前页数
    init {
        showLoading = false
        currentPage = 1
    }
    /**
     * 查询补贴限额
     */
    fun pagedSubsidyLimits(
        configure: (QuerySubsidyLimitReqParam) -> Unit
    ): LiveData<PagedList<SubsidyLimit>> {
        // Reset before building a new source so the first load asks for page 1 even after an
        // earlier list paged further.
        currentPage = 1
        // Captured by both callbacks; it is set from the first response and read by loadRange to
        // decide when paging stops, so it stays 0 until loadInitial returns.
        var totalCount = 0
        val factory = SubsidyLimitDataFactory(
            object : PositionalDataSource<SubsidyLimit>() {
                override fun loadInitial(
                    params: LoadInitialParams,
                    callback: LoadInitialCallback<SubsidyLimit>
                ) {
                    val req = QuerySubsidyLimitReq()
                    // 补充公共请求参数
                    req.ipAddress = "192.168.1.118"
                    req.deviceId = "unknown"
                    // Device fields are read only once the login_agreement flag in mmkv is true;
                    // otherwise the defaults above are sent, and a null IP address also falls back
                    // to the default.
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        req.ipAddress = getIpAddress() ?: "192.168.1.118"
                        req.deviceId = getDeviceId()
                    }
                    req.deviceType = "0"
                    req.withNewPublic(getAppUserInfo())
                    req.version = "1.0.7".substringBefore("-debug")
                    // If reqBody is set it is moved into reqDetail as JSON and cleared, and an
                    // empty reqDetail becomes {} before signing.
                    if (req.reqBody != null) {
                        req.reqDetail = Gson().toJson(req.reqBody)
                        req.reqBody = null
                    }
                    if (req.reqDetail.isNullOrEmpty()) {
                        req.reqDetail = "{}"
                    }
                    // This first signature covers the request before the page parameters are
                    // added; it is cleared and recomputed below once reqDetail holds them.
                    req.signType = "03"
                    req.signValue = null
                    req.signValue =
                        RequestSigner.buildSignature(Gson().toJsonTree(req), null)
                    // reqBody was cleared above if it was set, so this takes the else branch and
                    // builds the page parameters.
                    if (req.reqBody != null) {
                        req.reqDetail = Gson().toJson(req.reqBody)
                        req.reqBody = null
                    } else {
                        val param: QuerySubsidyLimitReqParam = QuerySubsidyLimitReqParam::class.java.newInstance()
                        // pageSize is set before configure runs, so a caller that sets pageSize to
                        // 20 gets 20 rows in the first load only, while currentPage is set
                        // afterwards and always wins.
                        param.pageSize = 10.toString()
                        configure(param)
                        param.currentPage = currentPage.toString()
                        req.reqDetail = Gson().toJson(param)
                    }
                    if (req.reqDetail.isNullOrEmpty()) {
                        req.reqDetail = "{}"
                    }
                    req.signType = "03"
                    req.signValue = null
                    req.signValue =
                        RequestSigner.buildSignature(Gson().toJsonTree(req), null)
                    // querySubsidyLimitList blocks until the call ends and rewrites the public
                    // fields and signature before sending; a null response or body yields an empty
                    // list and totalCount 0.
                    val responseBean: QuerySubsidyLimitResp? =
                        querySubsidyLimitList(req)
                    val respBody: QuerySubsidyLimitRespBody? = responseBean?.respBody
                    var dataList = respBody?.mercInfoList ?: emptyList<SubsidyLimit>()
                    totalCount = respBody?.totalCount?.toInt() ?: 0
                    // The page is reported at position 0 with the returned item count as the
                    // total.
                    callback.onResult(dataList, 0, dataList.size)
                }

                override fun loadRange(
                    params: LoadRangeParams,
                    callback: LoadRangeCallback<SubsidyLimit>
                ) {
                    try {
                        // With totalCount 25, pages 2 and 3 are fetched; once currentPage is 3, 3
                        // * 10 >= 25 and loading stops.
                        if (currentPage * 10 >= totalCount) {
                            XLog.i("已经获取完所有数据")
                            // Returning here leaves the callback uncalled, so no more rows are
                            // appended.
                            return
                        }
                        val nextPage = currentPage + 1
                        val req = QuerySubsidyLimitReq()
                        // 补充公共请求参数
                        req.ipAddress = "192.168.1.118"
                        req.deviceId = "unknown"
                        if (mmkv()?.getBoolean("login_agreement", false) == true) {
                            req.ipAddress = getIpAddress() ?: "192.168.1.118"
                            req.deviceId = getDeviceId()
                        }
                        req.deviceType = "0"
                        req.withNewPublic(getAppUserInfo())
                        req.version = "1.0.7".substringBefore("-debug")
                        if (req.reqBody != null) {
                            req.reqDetail = Gson().toJson(req.reqBody)
                            req.reqBody = null
                        }
                        if (req.reqDetail.isNullOrEmpty()) {
                            req.reqDetail = "{}"
                        }
                        req.signType = "03"
                        req.signValue = null
                        req.signValue =
                            RequestSigner.buildSignature(Gson().toJsonTree(req), null)
                        if (req.reqBody != null) {
                            req.reqDetail = Gson().toJson(req.reqBody)
                            req.reqBody = null
                        } else {
                            val param: QuerySubsidyLimitReqParam = QuerySubsidyLimitReqParam::class.java.newInstance()
                            // Here configure runs first and currentPage and pageSize are then
                            // forced, so callers can set filters such as mercName but not the page
                            // number or page size.
                            configure(param)
                            param.currentPage = nextPage.toString()
                            param.pageSize = 10.toString()
                            req.reqDetail = Gson().toJson(param)
                        }
                        if (req.reqDetail.isNullOrEmpty()) {
                            req.reqDetail = "{}"
                        }
                        req.signType = "03"
                        req.signValue = null
                        req.signValue =
                            RequestSigner.buildSignature(Gson().toJsonTree(req), null)
                        val responseBean: QuerySubsidyLimitResp? =
                            querySubsidyLimitList(req)
                        // Advanced even when the request failed, since a null response still
                        // reaches this line; that page then yields an empty list and the next load
                        // asks for the page after it.
                        currentPage = nextPage
                        val respBody: QuerySubsidyLimitRespBody? = responseBean?.respBody
                        var dataList = respBody?.mercInfoList ?: emptyList<SubsidyLimit>()
                        callback.onResult(dataList)
                    } catch (e: Exception) {
                        // Any exception while building or sending the request is printed and the
                        // callback is not called.
                        e.printStackTrace()
                    }
                }
            })

        // Pages of 10 rows, matching the pageSize written into each request and the factor in
        // loadRange's stop check; placeholders are off and the first load also asks for 10.
        pagedList = LivePagedListBuilder(
            factory,
            PagedList.Config.Builder()
                .setPageSize(10)
                .setPrefetchDistance(10)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()
        ).build()

        return pagedList
    }


    /**
     * Single request with a page size of 3, filtered by merchantName (null leaves the filter
     * unset); the result is posted to subsidyLimitData rather than returned.
     */
    fun querySubsidyLimit(merchantName: String? = null) {
        apiLaunch {
            service.querySubsidyLimit(QuerySubsidyLimitReq().apply {
                this.reqBody = QuerySubsidyLimitReqParam().apply {
                    this.mercName = merchantName
                    this.pageSize = "3"
                }
                // 补充公共请求参数
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    this.ipAddress = getIpAddress() ?: "192.168.1.118"
                    this.deviceId = getDeviceId()
                }
                this.deviceType = "0"
                this.withNewPublic(getAppUserInfo())
                this.version = "1.0.7".substringBefore("-debug")
                // reqBody holds the filter here, so it is serialized into reqDetail and cleared
                // before the signature is computed.
                if (this.reqBody != null) {
                    this.reqDetail = Gson().toJson(this.reqBody)
                    this.reqBody = null
                }
                if (this.reqDetail.isNullOrEmpty()) {
                    this.reqDetail = "{}"
                }
                this.signType = "03"
                this.signValue = null
                this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            }).dispatchApiEvent(needFailToast = false, onFail = { _, _ ->
                subsidyLimitData.value = QuerySubsidyLimitRespBody()
            }) { resp ->
                subsidyLimitData.value = resp
            }
        }
    }

    /**
     * Sends an already built request and waits for it, returning the response, or null when the
     * call failed or the job ended before a response was stored.
     */
    fun querySubsidyLimitList(req: QuerySubsidyLimitReq) : QuerySubsidyLimitResp?{
        var rsp: QuerySubsidyLimitResp? = null
        // The error handler sets refreshError, posts an ArgumentError whose text depends on
        // whether the failure was an IOException, and returns true.
        val job = apiLaunch({
            uiEvent.dismissLoading()
            it.printStackTrace()
            refreshError.value = true
            apiEvent.value = if (it is IOException) {
                ArgumentError("网络过程中异常")
            } else {
                ArgumentError("数据解析异常")
            }
            true
        }) {
            // The public fields and signature are rebuilt on the passed request; its reqBody is
            // already null when it comes from the data source, so the page parameters in reqDetail
            // are kept and signed.
            service.querySubsidyLimit(req.apply {
                // 补充公共请求参数
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    this.ipAddress = getIpAddress() ?: "192.168.1.118"
                    this.deviceId = getDeviceId()
                }
                this.deviceType = "0"
                this.withNewPublic(getAppUserInfo())
                this.version = "1.0.7".substringBefore("-debug")
                if (this.reqBody != null) {
                    this.reqDetail = Gson().toJson(this.reqBody)
                    this.reqBody = null
                }
                if (this.reqDetail.isNullOrEmpty()) {
                    this.reqDetail = "{}"
                }
                this.signType = "03"
                this.signValue = null
                this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            }).also {
                rsp = it
            }
        }
        // 阻塞等待请求结束
        while (!job.isCompleted) {
            // Polls every 200 ms, blocking the calling thread until the job completes or stops
            // being active; a call taking 700 ms returns after four sleeps.
            Thread.sleep(200)
            if (!job.isActive) {
                break
            }
        }
        // rsp is written inside the coroutine and read here after the wait.
        return rsp
    }
}
