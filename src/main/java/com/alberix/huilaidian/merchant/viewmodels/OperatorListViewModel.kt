/*
 * Backs an operator-management screen. It builds signed requests for the operator list, the
 * merchant summary, operator deletion and the merchant list, and publishes the results through
 * LiveData fields the screen observes. Each request is filled in the same order: network and
 * device fields, shared fields from the stored user info, version, request detail as JSON, then a
 * signature over the JSON tree of the whole request. The paged operator list comes from a
 * PositionalDataSource whose loads call a blocking helper that waits on a launched API job, so
 * paging threads get their results synchronously. updateFilter edits the filter state in place and
 * republishes it.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListParams
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListResp
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorSetReq
import com.alberix.huilaidian.merchant.bean.OperatorMrchInfoBean
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import java.io.IOException

/**
 * Relies on BaseViewModel for apiLaunch, launch, service, uiEvent, apiEvent and dispatchApiEvent;
 * results reach the screen only through the LiveData fields below.
 */
class OperatorListViewModel : BaseViewModel() {
    val operatorMrchInfoBean by lazy { MutableLiveData<OperatorMrchInfoBean>() }
    /**
     * Holds the success flag, the operator number that was sent, and the failure reason; the
     * reason is empty on success.
     */
    val deletePosition by lazy { MutableLiveData<Triple<Boolean, String, String>>() }
    /**
     * Set to true by a failed operator-list page request and by a failed merchant-summary request.
     */
    val refreshError by lazy { OnceLiveData<Boolean>() }
    private lateinit var pagedList: LiveData<PagedList<Operator>>
    /**
     * Also acts as a cache: queryMrchList sends a request only while this is null or empty.
     */
    val mrchList by lazy { MutableLiveData<List<MrchInfo>>() }
    /**
     * Starts with a default OperatorFilterData, so the value is non-null until something sets
     * null.
     */
    val operatorFilterData by lazy { MutableLiveData(OperatorFilterData()) }
    val flowRefresh by lazy { OnceLiveData<Boolean>() }

    /**
     * Launches the list request, then polls the job every 200 ms. It returns the response written
     * by the job body, or null if the request failed. It blocks the calling thread, and here it is
     * called only from the data source's load methods.
     */
    private fun _operatorList(req: OperatorListReq): OperatorListResp? {
        var rsp: OperatorListResp? = null
        val job = apiLaunch({
            uiEvent.dismissLoading()
            it.printStackTrace()
            // The error handler dismisses loading, marks refreshError and posts an ArgumentError.
            // IOException gets the network message; any other failure gets the parsing message.
            refreshError.value = true
            apiEvent.value = if (it is IOException) ArgumentError("网络过程中异常")
            else ArgumentError("数据解析异常")

            true
        }) {
            // rsp is written inside the job and read only after the polling loop below has ended.
            rsp = service.operatorList(req)
        }

        // Block the paging thread until the request job has finished
        while (true) {
            if (job.isCompleted) {
                break
            } else {
                Thread.sleep(200)
            }
            // Also ends the wait when the job is no longer active but not yet completed, for
            // example while cancelling; rsp then keeps whatever was set, often null.
            if (!job.isActive) {
                break
            }
        }
        return rsp
    }

    /**
     * The same paramsInit is applied to a fresh OperatorListParams for every page, so each page
     * request carries the same filters. Pages are 50 items.
     */
    fun loadOperatorPagedList(paramsInit: OperatorListParams.() -> Unit): LiveData<PagedList<Operator>> {
        // Each new paged list starts from page 1; page and total are shared by loadInitial and
        // loadRange of this data source only, so a load still running for an old list cannot move
        // the new list's page.
        var page = 1
        // Set by loadInitial from the server's totalSize, falling back to the first page's size
        // and then 0; loadRange compares against it to stop.
        var total = 0
        val dataSource = object : PositionalDataSource<Operator>() {
            override fun loadInitial(
                params: LoadInitialParams,
                callback: LoadInitialCallback<Operator>
            ) {
                var operators: List<Operator>? = null
                OperatorListReq().apply {
                    this.ipAddress = "192.168.1.118"
                    this.deviceId = "unknown"
                    // The real IP and device id are read only when the stored login_agreement flag
                    // is true; otherwise the fixed defaults above stay.
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        getIpAddress()?.let {
                            this.ipAddress = it
                        }
                        deviceId = getDeviceId()
                    }
                }.also {
                    it.deviceType = "0"
                    val lastUserInfo = getAppUserInfo()
                    // The request and the stored user info go to WithNewPublicAction through
                    // runOnApp before the version and body are filled in.
                    runOnApp(WithNewPublicAction(it, lastUserInfo))
                    // The literal has no -debug suffix, so substringBefore returns the
                    // missing-delimiter value, which is the same literal.
                    it.version = "1.0.7".substringBefore("-debug", "1.0.7")
                    // Moves any reqBody into reqDetail as JSON and clears it, so only the string
                    // form is serialized and signed.
                    if (it.reqBody != null) {
                        it.reqDetail = Gson().toJson(it.reqBody)
                        it.reqBody = null
                    }
                    if (it.reqDetail.isNullOrEmpty()) {
                        it.reqDetail = "{}"
                    }
                    it.signType = "03"
                    // signValue is cleared first, so the JSON tree passed to the signer holds no
                    // earlier signature.
                    it.signValue = null
                    it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                    // reqBody was cleared above, so reqDetail is rebuilt here from the list
                    // parameters and the request is signed again. The final signature therefore
                    // covers the paging parameters.
                    if (it.reqBody != null) {
                        it.reqDetail = Gson().toJson(it.reqBody)
                        it.reqBody = null
                    } else {
                        // curPage comes from page, which each new list starts at 1, so the
                        // initial load is always page 1.
                        it.reqDetail = Gson().toJson(
                            OperatorListParams::class.java.newInstance().also(paramsInit).apply {
                                this.curPage = page.toString()
                                // Matches the page size in the PagedList config below.
                                this.pageSize = 50.toString()
                            }
                        )
                    }
                    if (it.reqDetail.isNullOrEmpty()) {
                        it.reqDetail = "{}"
                    }
                    it.signType = "03"
                    it.signValue = null
                    it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                }.also {
                    _operatorList(it).also { resp ->
                        operators = resp?.respBody?.operators
                        // Example: totalSize "120" gives total 120. A null totalSize with 50
                        // operators gives 50. A failed request gives 0.
                        total = resp?.respBody?.totalSize?.toInt() ?: operators?.size ?: 0
                    }
                }
                // Reports position 0 with total as the full count; a failed request yields an
                // empty list and a count of 0.
                callback.onResult(operators ?: emptyList(), 0, total)
            }

            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Operator>) {
                var operators: List<Operator>? = null
                try {
                    // Example with total 120: page 1 gives 50 < 120, so page 2 is fetched; page 2
                    // gives 100 < 120, so page 3 is fetched; page 3 gives 150 >= 120, so this
                    // throws. The catch below handles it and the callback is not called.
                    if (page * 50 >= total) throw ArrayIndexOutOfBoundsException("已经获取完所有数据")
                    OperatorListReq().apply {
                        this.ipAddress = "192.168.1.118"
                        this.deviceId = "unknown"
                        if (mmkv()?.getBoolean("login_agreement", false) == true) {
                            getIpAddress()?.let {
                                this.ipAddress = it
                            }
                            deviceId = getDeviceId()
                        }
                    }.also {
                        it.deviceType = "0"
                        val lastUserInfo = getAppUserInfo()
                        runOnApp(WithNewPublicAction(it, lastUserInfo))
                        it.version = "1.0.7".substringBefore("-debug", "1.0.7")
                        if (it.reqBody != null) {
                            it.reqDetail = Gson().toJson(it.reqBody)
                            it.reqBody = null
                        }
                        if (it.reqDetail.isNullOrEmpty()) {
                            it.reqDetail = "{}"
                        }
                        it.signType = "03"
                        it.signValue = null
                        it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                        if (it.reqBody != null) {
                            it.reqDetail = Gson().toJson(it.reqBody)
                            it.reqBody = null
                        } else {
                            it.reqDetail = Gson().toJson(
                                OperatorListParams::class.java.newInstance().also(paramsInit).apply {
                                    // Requests the page after the last one fetched; page itself
                                    // moves only once the response is back.
                                    this.curPage = (page + 1).toString()
                                    this.pageSize = 50.toString()
                                }
                            )
                        }
                        if (it.reqDetail.isNullOrEmpty()) {
                            it.reqDetail = "{}"
                        }
                        it.signType = "03"
                        it.signValue = null
                        it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                    }.also {
                        _operatorList(it).also { resp ->
                            operators = resp?.respBody?.operators

                            // page advances after each request returns, whatever its result.
                            page += 1
                        }
                    }
                    // An empty list is passed when the response has no operators.
                    callback.onResult(operators ?: emptyList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // OperatorDataFactory wraps the data source built above. Placeholders are off, and
        // loadInitial does not read the size hint; it always asks for page 1 with 50 items.
        pagedList = LivePagedListBuilder(
            OperatorDataFactory(dataSource),
            PagedList.Config.Builder()
                .setPageSize(50)
                .setPrefetchDistance(50)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(50)
                .build()
        ).build()
        return pagedList
    }

    /**
     * 获取管理界面商户信息
     */
    fun getMrchInfo() {
        // Uses launch rather than apiLaunch; its error handler posts an ArgumentError with
        // messages that separate IOException from other failures, and marks refreshError.
        launch({
            it.printStackTrace()
            apiEvent.value = if (it is IOException) ArgumentError("获取商户信息异常")
            else ArgumentError("数据返回异常")
            refreshError.value = true
            true
        }) {
            OperatorListReq().apply {
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    getIpAddress()?.let {
                        this.ipAddress = it
                    }
                    deviceId = getDeviceId()
                }
            }.also {
                it.deviceType = "0"
                val lastUserInfo = getAppUserInfo()
                runOnApp(WithNewPublicAction(it, lastUserInfo))
                it.version = "1.0.7".substringBefore("-debug", "1.0.7")
                if (it.reqBody != null) {
                    it.reqDetail = Gson().toJson(it.reqBody)
                    it.reqBody = null
                }
                if (it.reqDetail.isNullOrEmpty()) {
                    it.reqDetail = "{}"
                }
                it.signType = "03"
                it.signValue = null
                it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                if (it.reqBody != null) {
                    it.reqDetail = Gson().toJson(it.reqBody)
                    it.reqBody = null
                } else {
                    // Asks for one operator on page 1; only the summary fields of the response
                    // body are used below.
                    it.reqDetail = Gson().toJson(
                        OperatorListParams::class.java.newInstance().apply {
                            pageSize = "1"
                            curPage = "1"
                        }
                    )
                }
                if (it.reqDetail.isNullOrEmpty()) {
                    it.reqDetail = "{}"
                }
                it.signType = "03"
                it.signValue = null
                it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
            }.let {
                service.operatorList(it)
            }.apply {
                dispatchApiEvent {
                    // Missing fields fall back to empty strings and zeros, so the screen always
                    // gets a complete OperatorMrchInfoBean on success.
                    operatorMrchInfoBean.value = OperatorMrchInfoBean(
                        it?.name ?: "",
                        it?.mblNo ?: "",
                        it?.latestOperator?.toInt() ?: 0,
                        it?.jrnNo ?: "",
                        it?.totalSize?.toInt() ?: 0
                    )
                }
            }
        }
    }


    /**
     * 删除操作员
     */
    fun operatorDelete(operatorNo: String) {
        // Sends an Operator holding operateNo and Operate.TYPE_DELETE as the request detail
        // through operatorSet.
        apiLaunch {
            OperatorSetReq().apply {
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    getIpAddress()?.let {
                        this.ipAddress = it
                    }
                    deviceId = getDeviceId()
                }
            }.also {
                it.deviceType = "0"
                val lastUserInfo = getAppUserInfo()
                runOnApp(WithNewPublicAction(it, lastUserInfo))
                it.version = "1.0.7".substringBefore("-debug", "1.0.7")
                if (it.reqBody != null) {
                    it.reqDetail = Gson().toJson(it.reqBody)
                    it.reqBody = null
                }
                if (it.reqDetail.isNullOrEmpty()) {
                    it.reqDetail = "{}"
                }
                it.signType = "03"
                it.signValue = null
                it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                if (it.reqBody != null) {
                    it.reqDetail = Gson().toJson(it.reqBody)
                    it.reqBody = null
                } else {
                    it.reqDetail = Gson().toJson(Operator::class.java.newInstance().apply {
                        this.operateNo = operatorNo
                        this.operate = Operate.TYPE_DELETE
                    })
                }
                if (it.reqDetail.isNullOrEmpty()) {
                    it.reqDetail = "{}"
                }
                it.signType = "03"
                it.signValue = null
                it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
            }.let {
                service.operatorSet(it)
            }.apply {
                // Both outcomes carry operatorNo, so the screen can match the result to the row it
                // asked to delete.
                dispatchApiEvent(onFail = { _, failReason ->
                    deletePosition.value = Triple(false, operatorNo, failReason)
                }) {
                    deletePosition.value = Triple(true, operatorNo, "")
                }
            }
        }
    }

    fun queryMrchList() {
        // An empty result leaves the list empty, so a later call sends the request again.
        if (mrchList.value.isNullOrEmpty()) {
            apiLaunch {
                MrchListReq().apply {
                    this.ipAddress = "192.168.1.118"
                    this.deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        getIpAddress()?.let {
                            this.ipAddress = it
                        }
                        deviceId = getDeviceId()
                    }
                }.also {
                    it.deviceType = "0"
                    val lastUserInfo = getAppUserInfo()
                    runOnApp(WithNewPublicAction(it, lastUserInfo))
                    it.version = "1.0.7".substringBefore("-debug", "1.0.7")
                    if (it.reqBody != null) {
                        it.reqDetail = Gson().toJson(it.reqBody)
                        it.reqBody = null
                    }
                    if (it.reqDetail.isNullOrEmpty()) {
                        it.reqDetail = "{}"
                    }
                    it.signType = "03"
                    it.signValue = null
                    // Unlike the operator requests, no detail is built after signing, so this
                    // request goes out with the detail from the first pass, "{}" unless reqBody
                    // was set.
                    it.signValue = RequestSigner.sign(Gson().toJsonTree(it), null)
                }.let {
                    service.mrchList(it)
                }.apply {
                    dispatchApiEvent {
                        mrchList.value = it?.mrchInfoList ?: emptyList()
                    }
                }
            }
        }
    }

    /**
     * Falls back to a new default when the value is null. It mutates the current object in place
     * and then reassigns it, so observers are notified of the change.
     */
    fun updateFilter(init: OperatorFilterData.() -> Unit) {
        val filterData = operatorFilterData.value ?: OperatorFilterData()
        filterData.init()
        operatorFilterData.value = filterData
    }

    /**
     * mrchNo is val, so updateFilter blocks cannot change it; operatorNo and operatorName default
     * to empty strings, merchant fields to null, and flowRefresh to true.
     */
    data class OperatorFilterData(
        var operatorNo: String? = "",
        var operatorName: String? = "",
        val mrchNo: String? = null,
        var mrchIndex: Int? = null,
        var mrchInfo: MrchInfo? = null,
        var flowRefresh: Boolean = true
    )
}
