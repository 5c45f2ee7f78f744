/*
 * Loads province and city lists for an area picker and publishes them through LiveData.
 * loadAreaInfos first checks an in-memory cache keyed by province id, or by a fixed key for the
 * top-level list, and only calls requestAreaInfo on a miss. loadDefaultInfos fetches both lists
 * for an initial selection, reading the cache but never writing to it. requestAreaInfo fills
 * device and user fields, signs the request, then swaps in the parent-area detail and signs again
 * before calling the service.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.AreaInfoParams
import com.alberix.huilaidian.merchant.apiservice.AreaInfoReq
import com.alberix.huilaidian.merchant.apiservice.AreaInfoResp
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic

class AreaInfoViewModel : BaseViewModel() {
    val provinceInfos: MutableLiveData<List<AreaInfo>> by lazy { MutableLiveData() }
    val cityInfos: MutableLiveData<List<AreaInfo>> by lazy { MutableLiveData() }
    val defaultInfos: MutableLiveData<Pair<List<AreaInfo>, List<AreaInfo>>> by lazy { MutableLiveData() }
    // 存储省份和城市的结果
    val areaResultInfos: MutableLiveData<Pair<AreaInfo, AreaInfo>> by lazy { MutableLiveData() }
    /**
     * Holds city lists under their province id and the top-level list under "provinceInfos"; only
     * loadAreaInfos writes here, so an empty successful result is cached too.
     */
    private val cachedInfos: MutableMap<String, List<AreaInfo>> = mutableMapOf()

    /**
     * loadCity takes priority over loadProvince; with both false the list still goes to
     * provinceInfos.
     */
    private fun publishAreaInfos(loadProvince: Boolean, loadCity: Boolean, areaInfos: List<AreaInfo>) {
        if (loadCity) {
            cityInfos.value = areaInfos
        } else if (loadProvince) {
            provinceInfos.value = areaInfos
        } else {
            provinceInfos.value = areaInfos
        }
    }

    fun loadAreaInfos(loadProvince: Boolean = true, loadCity: Boolean = false, provinceId: String? = null) {
        // A null or empty id means the top-level list, so loadAreaInfos(provinceId = "") shares
        // the "provinceInfos" entry.
        val cacheKey = if (provinceId.isNullOrEmpty()) "provinceInfos" else provinceId

        // A cache hit publishes synchronously and makes no request.
        if (cachedInfos.containsKey(cacheKey) && cachedInfos[cacheKey] != null) {
            publishAreaInfos(loadProvince, loadCity, cachedInfos[cacheKey] ?: emptyList())
            return
        }

        apiLaunch {
            val res = requestAreaInfo(provinceId)
            // Only the success path stores a result, so after a failure the next call requests
            // again.
            res.dispatchApiEvent(onSuccess = {
                val areaInfos = it?.areaInfoList ?: emptyList()
                cachedInfos[cacheKey] = areaInfos
                publishAreaInfos(loadProvince, loadCity, areaInfos)
            })
        }
    }

    fun loadDefaultInfos(provinceId: String) {
        apiLaunch {
            // Each async is awaited at once, so the province request finishes before the city
            // request starts; a missing respBody gives an empty list.
            val defaultProvinceInfos = if (cachedInfos.containsKey("provinceInfos") &&
                cachedInfos["provinceInfos"] != null
            ) {
                cachedInfos["provinceInfos"] ?: emptyList()
            } else {
                this@AreaInfoViewModel.async { requestAreaInfo(null) }.await().respBody?.areaInfoList ?: emptyList()
            }

            val defaultCityInfos = if (cachedInfos.containsKey(provinceId) &&
                cachedInfos[provinceId] != null
            ) {
                cachedInfos[provinceId] ?: emptyList()
            } else {
                this@AreaInfoViewModel.async { requestAreaInfo(provinceId) }.await().respBody?.areaInfoList ?: emptyList()
            }

            defaultInfos.value = defaultProvinceInfos to defaultCityInfos
            // Loading is dismissed here only after both lists are set.
            uiEvent.dismissLoading()
        }
    }

    private suspend fun requestAreaInfo(provinceId: String?): AreaInfoResp {
        val service = this@AreaInfoViewModel.service
        val req = AreaInfoReq()

        // 添加公共请求字段
        req.ipAddress = "192.168.1.118"
        req.deviceId = "unknown"
        
        // The real IP and device id are read only when the stored flag is true; otherwise the
        // defaults above are sent.
        if (mmkv()?.getBoolean("login_agreement", false) == true) {
            req.ipAddress = getIpAddress() ?: "192.168.1.118"
            req.deviceId = getDeviceId()
        }
        req.deviceType = "0"

        val userInfo = getAppUserInfo()
        runOnApp { req.withNewPublic(userInfo) }

        // substringBefore returns its fallback when "-debug" is absent, so the value stays
        // unchanged here.
        req.version = "1.0.7".substringBefore("-debug", "1.0.7")

        // 处理reqBody转换为reqDetail
        if (req.reqBody != null) {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        }

        val reqDetail0 = req.reqDetail
        if (reqDetail0.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        req.signValue = null

        // The first signature covers the detail taken from reqBody, or "{}", with signValue null.
        val jsonObject = Gson().toJsonTree(req)
        req.signValue = RequestSigner.buildSignature(jsonObject, null)

        // 重新构建 reqDetail（如果reqBody为空的话）
        if (req.reqBody == null) {
            val params = AreaInfoParams()
            // A null provinceId asks for the top-level list.
            params.parAreaId = provinceId
            req.reqDetail = Gson().toJson(params)
        } else {
            req.reqDetail = Gson().toJson(req.reqBody)
            req.reqBody = null
        }

        val reqDetail = req.reqDetail
        if (reqDetail.isNullOrEmpty()) {
            req.reqDetail = "{}"
        }
        req.signType = "03"
        // signValue is cleared so the earlier signature is not part of the JSON signed for the
        // final request.
        req.signValue = null

        val element = Gson().toJsonTree(req)
        req.signValue = RequestSigner.buildSignature(element, null)
        return service.areaInfo(req)
    }
}
