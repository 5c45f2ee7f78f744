/*
 * Loads advertising lists from the ads service and publishes them through LiveData for the home
 * screen: open-screen ads, ads filtered by mode and position, and one dialog ad chosen by how
 * often it has been shown. Each loader builds an AdsListReq with device and user fields, writes a
 * list query into reqDetail as JSON, signs the serialized request and sends it inside apiLaunch.
 * The LiveData is returned at once and filled later, when the response arrives. getDetailList
 * keeps detailListOf in step with adsDetailList, and getDialogAdList refreshes a per-user table of
 * show counts before picking one ad from it.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.withNewPublicCallback
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.ads.AdsDetail
import com.alberix.huilaidian.merchant.apiservice.ads.AdsList
import com.alberix.huilaidian.merchant.apiservice.ads.AdsListReq
import com.alberix.huilaidian.merchant.apiservice.ads.AdsListReqParam
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.apiservice.annotation.TypeValue
import com.alberix.huilaidian.merchant.apiservice.game.GameNumBody
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.database.AdvShowFrequencyEntity
import com.alberix.huilaidian.merchant.database.AppDataBase
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.logD
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.nowDate
import com.alberix.huilaidian.merchant.utils.toDate
import com.alberix.huilaidian.merchant.utils.toFormatString
import java.util.Calendar
import java.util.Date

/**
 * 首页广告VM
 */
class HomeAdvertViewModel : BaseViewModel() {

    val adsDetailList by lazy { MutableLiveData<List<AdsDetail>>() }
    val adsDialogList by lazy { MutableLiveData<List<AdsDetail>>() }
    /**
     * Receives the single dialog ad picked by getDialogAdList, with its stored show count as it
     * was before this display was counted.
     */
    val notifyDialogShow by lazy { MutableLiveData<AdvShowFrequencyEntity>() }
    val gameInfo by lazy { OnceLiveData<GameNumBody>() }

    // adsMode and adsPosition of the list that adsDetailList holds
    private var detailListOf: Pair<String?, String?>? = null

    // 获取开屏广告
    fun getAppOpenAds(): MutableLiveData<List<AdsDetail>> {
        val adsDetailList by lazy { MutableLiveData<List<AdsDetail>>() }
        if (hasCache(this::getAppOpenAds)) {
            return adsDetailList
        }
        // The request runs asynchronously, so the caller gets the LiveData back before any value
        // is posted.
        apiLaunch {
            val service = this@HomeAdvertViewModel.service
            // 组装公共请求参数并签名
            val req = AdsListReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 用户同意协议后才读取真实的设备信息
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            // Public user fields from getAppUserInfo are applied before signing, so they are part
            // of the signed content.
            req.withNewPublicCallback(info).runOnApp()
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
            req.signType = "03"
            // The signature is cleared before serializing, so the tree that is signed does not
            // contain an earlier signature value.
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // Page "1" with a page size of Int.MAX_VALUE, which is "2147483647", asks for
                // every matching ad in one response.
                req.reqDetail = Gson().toJson(AdsListReqParam::class.java.newInstance().apply {
                    page = "1"
                    pageSize = Int.MAX_VALUE.toString()
                    adsMode = AdsMode.APP_OPEN.value
                    adsPosition = AdsPosition.HOME.value
                })
            }
            if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
            // reqDetail now holds the open-screen query, so the request is signed again over the
            // final content, and this second signature is the one that is sent.
            req.signType = "03"
            req.signValue = null
            val signTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(signTree, null)
            // dispatchApiEvent runs this block with the response body; a null body or null adsList
            // gives a null list.
            service.adsList(req).dispatchApiEvent { detail ->
                adsDetailList.value = detail?.adsList?.filter { item ->
                    val today = Date()
                    // An ad whose adsInvalidDate is missing is dropped, because a null date fails
                    // the check below. Only ads that expire after the current moment are kept.
                    val date = item.adsInvalidDate?.toDate("yyyy-MM-dd HH:mm:ss")
                    date != null && date.time > today.time // 过滤开屏广告时间有效期
                }
                // The cache entry is set only after a successful response, so a failed request
                // lets the next call try again.
                setCache(this@HomeAdvertViewModel::getAppOpenAds)
            }
        }
        return adsDetailList
    }

    /**
     * 根据广告模式和广告位置获取广告数据列表
     *
     * @param adsMode 广告模式，可选参数
     * @param adsPosition 广告位置，可选参数，用于指定广告在页面中的位置
     * @return 返回一个MutableLiveData，其元素为广告数据列表，可供外部观察数据变化
     */
    fun getDetailList(@AdsMode adsMode: TypeValue? = null, @AdsPosition adsPosition: TypeValue? = null): MutableLiveData<List<AdsDetail>> {
        apiLaunch {
            // An earlier successful call for the same adsMode and adsPosition skips the request.
            if (hasCache(this@HomeAdvertViewModel::adsDetailList) && detailListOf == adsMode?.value to adsPosition?.value) {
                return@apiLaunch
            }
            val service = this@HomeAdvertViewModel.service
            // 组装公共请求参数并签名
            val req = AdsListReq()
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // 用户同意协议后才读取真实的设备信息
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            req.withNewPublicCallback(info).runOnApp()
            req.version = "1.0.7".substringBefore("-debug")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
            req.signType = "03"
            req.signValue = null
            val jsonTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(jsonTree, null)
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                // Null adsMode or adsPosition leaves that filter unset in the query, so the server
                // gets no value for it.
                req.reqDetail = Gson().toJson(AdsListReqParam::class.java.newInstance().apply {
                    page = "1"
                    pageSize = Int.MAX_VALUE.toString()
                    this.adsMode = adsMode?.value
                    this.adsPosition = adsPosition?.value
                })
            }
            if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
            req.signType = "03"
            req.signValue = null
            val signTree = Gson().toJsonTree(req)
            req.signValue = RequestSigner.sign(signTree, null)
            // The pair is recorded after the value and cache are set, so both describe the same
            // response.
            service.adsList(req).dispatchApiEvent {
                adsDetailList.value = it?.adsList
                setCache(this@HomeAdvertViewModel::adsDetailList)
                detailListOf = adsMode?.value to adsPosition?.value
            }
        }
        return adsDetailList
    }

    /**
     * 读取弹窗广告的显示设置，如过期则进行刷新，如果未过期就从库里拿广告
     *
     * @param adsMode， 优先获取的[adsMode]类型
     * @param rule， 制定显示规则，如果是全部，则0和1都获取
     * @param adsIndex，广告配置中的优先级
     * @return 返回一个MutableLiveData对象，其元素为广告数据，观察者可监听该数据变化
     */
    fun getDialogAdList(@AdsMode adsMode: TypeValue?, @AdsPosition adsPosition: TypeValue?, rule: String, adsIndex: Int): MutableLiveData<AdvShowFrequencyEntity> {
        // 获取用户登录账号
        val usrNo = runOnApp().mAppUserInfo?.usrNo ?: ""
        // The database and the network are both used inside this coroutine, so nothing blocks the
        // caller.
        apiLaunch {
            val gson = Gson()
            // 准备本地数据库和数据初始化
            val db = AppDataBase.instance
            val dao = db.advShowFrequencyDao
            // With no stored rows the time is -1, so the 30-minute check below always passes and
            // the list is fetched.
            val latestCreateTime = dao.findLatestCreateTime(usrNo) ?: -1L
            val latestTimeCalandar = Calendar.getInstance()
            latestTimeCalandar.timeInMillis = latestCreateTime
            logD("上次广告缓存的时间为[${latestTimeCalandar.toFormatString("yyyy-MM-dd HH:mm:ss.SSS")}]")
            // 1000 * 60 * 30 is 1,800,000 ms. A table written 10 minutes ago is reused, while one
            // written 31 minutes ago triggers a new fetch.
            if (System.currentTimeMillis() - latestCreateTime > 1000 * 60 * 30) {// 超过30分钟都作废，重新获取
                val service = this@HomeAdvertViewModel.service
                // 组装公共请求参数并签名
                val req = AdsListReq()
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                // 用户同意协议后才读取真实的设备信息
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                req.withNewPublicCallback(info).runOnApp()
                req.version = "1.0.7".substringBefore("-debug")
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
                req.signType = "03"
                req.signValue = null
                val jsonTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(jsonTree, null)
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                } else {
                    req.reqDetail = Gson().toJson(AdsListReqParam::class.java.newInstance().apply {
                        page = "1"
                        pageSize = Int.MAX_VALUE.toString()
                        this.adsMode = adsMode?.value
                        this.adsPosition = adsPosition?.value
                    })
                }
                if (req.reqDetail.isNullOrEmpty()) req.reqDetail = "{}"
                req.signType = "03"
                req.signValue = null
                val signTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(signTree, null)
                // The response is examined directly instead of through a callback, so a failure
                // can end the whole coroutine.
                service.adsList(req).also {
                    if (!it.isSuccess()) {
                        // The failure is still reported through dispatchApiEvent, and the return
                        // skips the table lookup, so no dialog is emitted.
                        it.dispatchApiEvent()
                        return@apiLaunch// 如果广告请求失败则不做展示
                    }
                    // A null body or null adsList becomes an empty list, which still goes through
                    // the sync step below.
                    val list = (it.respBody as AdsList?)?.adsList ?: mutableListOf()
                    val nowDateStr = nowDate()
                    val advIds = mutableListOf<String>()
                    val current = System.currentTimeMillis()
                    // 转为实体保存广告文件
                    val entityList = list.mapIndexed { index, detail ->
                        val advId = detail.adsId ?: ""
                        if (advId.isNotEmpty()) {
                            advIds.add(advId)
                        }
                        val showFrenquency = detail.showFrequency
                        // A missing or non-numeric count such as "abc" becomes 0. The entity is
                        // still built and only a log line notes it.
                        val advTotalCount = showFrenquency?.count?.toIntOrNull() ?: 0
                        if (advTotalCount <= 0) {
                            logD("弹窗广告[$advId]未返回频率,每天最多展示次数为[$advTotalCount]")
                        }
                        // Looks up today's row for this ad and user, so counts already shown today
                        // carry over into the new entity.
                        val advEntity = dao.findByDateAndAdvId(nowDateStr, advId, usrNo)
                        if (showFrenquency == null) {// 不弹窗
                            // Ads without showFrequency give null here and are removed by
                            // filterNotNull, so they are never stored for display.
                            null
                        } else if (advEntity == null) {// 今天没有弹出过该广告
                            logD("今天没有弹出过广告[$advId]")
                            // 按频率配置的天数回溯查找最近的展示记录
                            val pastDay = showFrenquency.day?.toIntOrNull() ?: 1
                            // 提前指定时间
                            val startDayCalendar = Calendar.getInstance().apply {
                                add(Calendar.DAY_OF_MONTH, -pastDay)
                            }
                            val startDate = startDayCalendar.toFormatString("yyyy-MM-dd")
                            val todayRealData = dao.findLatestSince(startDate, advId, usrNo)
                            // Without an earlier row the count starts at 0 and the date is today.
                            val showCount = todayRealData?.count ?: 0// 展示次数
                            // The last display date is kept rather than today, so a count from an
                            // earlier day in the window stays tied to that day.
                            val realWorldDate = todayRealData?.date ?: nowDate()// 最后一次展示时间
                            if (todayRealData != null) {
                                logD("弹出过该广告[$advId]，上次弹出时间[${todayRealData.date}]，更新广告数据")
                            }
                            AdvShowFrequencyEntity(
                                advId = advId,
                                date = realWorldDate,
                                count = showCount,
                                advData = gson.toJson(detail),
                                advRule = showFrenquency.rule,
                                advIndex = index,
                                advTotalCount = advTotalCount,
                                createTime = current
                            )
                        } else { // 今天已经弹出过广告
                            // The date is today and today's count is kept, so refreshing the list
                            // does not reset how often the ad has been shown.
                            AdvShowFrequencyEntity(
                                advId = advId,
                                date = nowDate(),// 今日日期
                                count = advEntity.count,
                                advData = gson.toJson(detail),
                                advRule = showFrenquency.rule,
                                advIndex = index,
                                advTotalCount = advTotalCount,
                                createTime = current
                            )
                        }
                    }.filterNotNull()
                    // advIds holds only non-empty ids, while entityList may contain entities whose
                    // advId is an empty string.
                    dao.syncAndPrune(advIds, entityList, usrNo)
                }
            }
            // Rule "0" widens the search to rules "0" and "1". Any other value matches only
            // itself.
            val searchRules = if (rule == "0") {
                listOf("0", "1")
            } else {
                listOf(rule)
            }
            // Runs whether the table was just refreshed or reused. If no stored ad matches,
            // nothing is emitted.
            dao.findNextByRules(searchRules, nowDate(), adsIndex, usrNo)?.let {
                val showTotalStatCount = it.count ?: 0
                notifyDialogShow.value = it
                // 更新一下当前的显示次数
                it.count = showTotalStatCount + 1
                dao.update(it)
            }
        }
        // The same LiveData instance is returned on every call, so observers see each newly picked
        // ad in turn.
        return notifyDialogShow
    }

}
