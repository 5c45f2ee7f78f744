/*
 * Keeps the main screen's state as LiveData fields that the UI observes, along with
 * index-and-merchant pairs that track selections in the merchant list. Most public query methods
 * first call hasCache for their target. On a miss they start a coroutine through apiLaunch, which
 * calls service and hands the response to dispatchApiEvent. Several handlers then call setCache so
 * later calls skip the network. Requests are built in a fixed order: device fields, public user
 * fields, body moved into reqDetail, then the signature last, so that every field before it is
 * covered.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.home.BindStoresInfo
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusReqParam
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtRespBody
import com.alberix.huilaidian.merchant.apiservice.home.HomeDeviceReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeSubsidyReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportList
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReqParam
import com.alberix.huilaidian.merchant.apiservice.home.HzgStatusRespParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alibaba.fastjson.JSON
import com.google.gson.Gson

/**
 * Written as an extension on MainViewModel so it can use the view model's service and
 * dispatchApiEvent; the response goes to a MrchListCallback that is given this view model.
 */
internal suspend fun MainViewModel.fetchMrchList() {
    val mrchListReq = MrchListReq().apply {
        ipAddress = "192.168.1.118"
        deviceId = "unknown"
        // The real IP and device id are only collected once the login agreement was accepted
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            // If getIpAddress returns null, the default address set above is kept.
            ipAddress = com.alberix.huilaidian.merchant.utils.getIpAddress() ?: "192.168.1.118"
            deviceId = com.alberix.huilaidian.merchant.utils.getDeviceId()
        }
        deviceType = "0"
        val userInfo = getAppUserInfo()
        // This runs before signing, so any fields it sets end up in the JSON tree that gets
        // signed.
        withNewPublicCallback(userInfo).runOnApp()
        // substringBefore returns the whole string when "-debug" is absent, so only a suffixed
        // name is cut back to its base.
        this.version = "1.0.7".substringBefore("-debug", "1.0.7")
        // Gson skips null fields by default, so clearing reqBody after copying it means the body
        // appears once, as a JSON string in reqDetail, in the signed tree.
        if (reqBody != null) {
            reqDetail = Gson().toJson(reqBody)
            reqBody = null
        }
        // A null or empty detail becomes an empty JSON object, so reqDetail is always present when
        // the request is signed.
        if (reqDetail.isNullOrEmpty()) {
            reqDetail = "{}"
        }
        signType = "03"
        // The signature is computed over the request with signValue cleared
        signValue = null
        val jsonTree = Gson().toJsonTree(this)
        signValue = RequestSigner.sign(jsonTree, null)
    }
    val response = service.mrchList(mrchListReq)
    response.dispatchApiEvent(onSuccess = MrchListCallback(this))
}

class MainViewModel : BaseViewModel() {

    val mrchPageIndex by lazy { MutableLiveData<Int>() }
    val mrchInfoList by lazy { MutableLiveData<List<MrchInfo>>() }
    val mrchTotalCount by lazy { MutableLiveData<Int>() }

    val mrchInfoListRefresh by lazy { OnceLiveData<Boolean>() }
    val supplementGuideNotify by lazy { OnceLiveData<MrchInfo>() }
    val transCountEyeNotify by lazy { MutableLiveData<Boolean>() }

    /**
     * Read from mmkv on first access only; it is null when mmkv() returns null and an empty string
     * when the key is missing.
     */
    private val secretKey by lazy { mmkv()?.getString("secretKey", "") }

    val homeAmtRespBody by lazy { MutableLiveData<HomeAmtRespBody>() }
    val homeReportRespBody by lazy { MutableLiveData<List<HomeReportList>>() }
    val homeSubsidy by lazy { MutableLiveData<String>() }
    val homeDevice by lazy { MutableLiveData<String>() }
    val waterList by lazy { MutableLiveData<ArrayList<HomeWaterList>>() }
    val hzgStatus by lazy { MutableLiveData<HzgStatusRespParam>() }
    val bindStoresInfo by lazy { MutableLiveData<List<BindStoresInfo>>() }
    val pageWaterList by lazy { MutableLiveData<LiveData<PagedList<HomeWaterList>>>() }

    /**
     * Each pair holds an index and the merchant at that index; prevMrchPair and initMrchPair also
     * allow a null merchant.
     */
    var currentIndex = 0
    var mrchInfos: List<MrchInfo>? = null
    var prevMrchPair: Pair<Int, MrchInfo?>? = null
    var selectedPair: Pair<Int, MrchInfo>? = null
    var statusPair: Pair<Int, MrchInfo>? = null
    var homeMrchPair: Pair<Int, MrchInfo>? = null
    var initMrchPair: Pair<Int, MrchInfo?>? = null
    var lastMrchPair: Pair<Int, MrchInfo>? = null

    /**
     * Backs the LiveData returned by getStaffHomeWater and is handed out again while its cache
     * entry is set.
     */
    private var pagedWaterList: LiveData<PagedList<HomeWaterList>>? = null

    fun queryDebitStatus(debitStatusReqParam: DebitStatusReqParam) {
        // The request is skipped whenever bindStoresInfo is marked cached.
        if (hasCache(::bindStoresInfo)) return

        apiLaunch { debitStatusRequest(debitStatusReqParam) }
    }

    fun queryMrchJurisdiction() {
        // The cache key here is the function reference itself rather than a LiveData field.
        if (hasCache(::queryMrchJurisdiction)) return

        apiLaunch { queryMrchJurisdictionCheck() }
    }

    fun queryMrchList(force: Boolean = false) {
        // No cache flag is used here: the list loads when it has never been set or when force is
        // true.
        if (force || mrchInfoList.value == null) {
            apiLaunch { fetchMrchList() }
        }
    }

    fun getBusReport() {
        if (hasCache(::homeReportRespBody)) {
            // Assigning the same value again re-notifies observers, so a returning screen redraws
            // from the cached report without a request.
            homeReportRespBody.value = homeReportRespBody.value
            return
        }

        apiLaunch {
            service.waterReport(HomeReportReq().apply {
                // An empty HomeReportReq serves as the body and becomes the JSON in reqDetail
                // below.
                reqBody = HomeReportReq()
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true){
                    ipAddress = getIpAddress()?:"192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"

                val userInfo = getAppUserInfo()
                withNewPublicCallback(userInfo).runOnApp()
                version = "1.0.7".substringBefore("-debug", "1.0.7")

                reqBody?.let {
                    reqDetail = Gson().toJson(it)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            }).dispatchApiEvent {
                // The response is round-tripped through fastjson to turn it into a typed
                // HomeReportList list; setCache runs inside this handler, so the cache is only
                // marked once the handler is reached.
                homeReportRespBody.value = JSON.parseArray(JSON.toJSONString(it), HomeReportList::class.java)
                setCache(::homeReportRespBody)
            }
        }
    }

    fun getHomePageStatisticsAmt(tradeDate: String, force: Boolean = false) {
        // force bypasses the cache, for example to reload after tradeDate changes.
        if (!hasCache(::homeAmtRespBody) || force) {
            apiLaunch { fetchHomePageStatisticsAmt(tradeDate) }
        }
    }

    fun getHomeWater(homeWaterListReqParam: HomeWaterListReqParam) {
        if (hasCache(::waterList)) return

        apiLaunch { fetchHomeWater(homeWaterListReqParam) }
    }

    fun getHzgOpenStatus() {
        if (hasCache(::hzgStatus)) return

        apiLaunch { fetchHzgOpenStatus() }
    }

    fun getHomeSubsidy() {
        if (hasCache(::homeSubsidy)) return

        apiLaunch {
            service.homeSubsidy(HomeSubsidyReq().withNewPublic()).dispatchApiEvent {
                // A null response stores null, and that null is still marked as cached.
                homeSubsidy.value = it?.usedAmt
                setCache(::homeSubsidy)
            }
        }
    }

    fun getHomeDevice() {
        if (hasCache(::homeDevice)) return

        apiLaunch {
            service.homeDevice(HomeDeviceReq().withNewPublic()).dispatchApiEvent {
                homeDevice.value = it?.equipCount
                setCache(::homeDevice)
            }
        }
    }

    fun getStaffHomeWater(): LiveData<PagedList<HomeWaterList>>? {
        if (hasCache(::pageWaterList)) return pagedWaterList

        // The data source factory loads pages through StaffHomeWaterLoader, which is given this
        // view model; the result is also posted to pageWaterList for observers.
        pagedWaterList = LivePagedListBuilder(HomeWaterDataFactory(StaffHomeWaterLoader(this)), pagedListConfig).build()
        pageWaterList.value = pagedWaterList

        setCache(::pageWaterList)
        return pagedWaterList
    }

    private companion object {
        /**
         * Pages hold 10 items and the first load asks for 10. The next page is requested once the
         * list is within 10 items of its end. Placeholders are off, so the list size counts only
         * loaded items.
         */
        private val pagedListConfig =
            PagedList.Config.Builder().apply {
                setPageSize(10)
                setPrefetchDistance(10)
                setEnablePlaceholders(false)
                setInitialLoadSizeHint(10)
            }.build()
    }
}
