/*
 * Builds, signs and sends the operator requests for an add or edit screen and posts each outcome
 * to LiveData for the UI to observe. Each request is assembled the same way inside apiLaunch: fill
 * in network, device and user fields, serialize the payload into reqDetail, then clear signValue
 * and recompute it over the request's Gson JSON tree. createOrUpdate saves an operator built by
 * the caller, and queryStoreListWithDevices loads a store list. queryDetail fetches an operator's
 * detail and then its store list, and attaches the stores to the operator before publishing it.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailParams
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorSetReq
import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo
import com.alberix.huilaidian.merchant.apiservice.operator.StoreListWithDevicesParams
import com.alberix.huilaidian.merchant.apiservice.operator.StoreListWithDevicesReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class OperatorAddViewModel : BaseViewModel() {

    /**
     * First value is true with an empty string when the save response is handled as a success, and
     * false with the server message when the response is not successful.
     */
    val createOrUpdateState by lazy { MutableLiveData<Pair<Boolean, String>>() }
    /**
     * Receives the operator from queryDetail, with storeInfos filled in only when the store-list
     * call also succeeded.
     */
    val mOperator by lazy { OnceLiveData<Operator>() }
    /**
     * Filled only by queryStoreListWithDevices and never left null by it, because a missing body
     * becomes an empty list.
     */
    val storeInfos by lazy { MutableLiveData<List<StoreInfo>>() }

    /**
     * The caller's block configures a fresh Operator, and that object is serialized as the request
     * payload.
     */
    fun createOrUpdate(operatorBlock: Operator.() -> Unit) {
        apiLaunch {
            // ==================== API 调用 ====================

            // 构建 Service Bean
            val data = OperatorSetReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
            }
            // A null mmkv instance counts as not agreed, so the placeholder IP and device id set
            // above are kept.
            val isAgreedPolicy = mmkv()?.getBoolean("login_agreement", false) == true
            if (isAgreedPolicy) {
                // If the agreement was given but no address can be read, the same fallback literal
                // is used.
                data.ipAddress = getIpAddress() ?: "192.168.1.118"
                data.deviceId = getDeviceId()
            }
            data.deviceType = "0"

            // This runs before the version and signing steps, so any fields it sets are part of
            // the JSON tree that gets signed.
            runOnApp { data.withNewPublic(getAppUserInfo()) }

            // substringBefore returns the whole string when the delimiter is absent, so "1.0.7"
            // stays "1.0.7", and a value like "1.0.7-debug" would become "1.0.7".
            data.version = "1.0.7".substringBefore("-debug")

            // First pass: any reqBody is moved into reqDetail as a JSON string, and an empty
            // detail becomes "{}".
            if (data.reqBody != null) {
                data.reqDetail = Gson().toJson(data.reqBody)
                data.reqBody = null
            }
            if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
            data.signType = "03"
            // signValue is cleared before toJsonTree because Gson omits null fields by default, so
            // an earlier signature does not become part of the signed input.
            data.signValue = null
            val jsonElement: JsonElement = Gson().toJsonTree(data)
            data.signValue = RequestSigner.buildSignature(jsonElement, null)

            // Second pass: reqDetail is replaced with the real payload and the request is signed
            // again. The signature from this pass is the one sent.
            if (data.reqBody != null) {
                data.reqDetail = Gson().toJson(data.reqBody)
                data.reqBody = null
            } else {
                data.reqDetail = Gson().toJson(Operator().apply(operatorBlock))
            }
            if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
            data.signType = "03"
            data.signValue = null
            val jsonElement2: JsonElement = Gson().toJsonTree(data)
            data.signValue = RequestSigner.buildSignature(jsonElement2, null)
            // The request is sent with signValue computed over the final reqDetail, so any field
            // changed after this point would not be covered by the signature.
            val resp = service.operatorSet(data)

            // 处理响应
            resp.dispatchApiEvent {
                createOrUpdateState.value = Pair(true, "")
            }
            // Checked separately from dispatchApiEvent, so a failed save still posts false
            // together with the response message.
            if (!resp.isSuccess()) {
                createOrUpdateState.value = Pair(false, resp.message())
            }
        }
    }

    /**
     * The detail request builds the same signed envelope, with a payload that carries only
     * operateNo.
     */
    fun queryDetail(operatorNo: String) {
        apiLaunch {
            // Each async is awaited right away, so the store-list request starts only after the
            // detail response has arrived. The two calls run one after the other, not in parallel.
            val respDetail = async {
                // ==================== API 调用 ====================

                // 构建 Service Bean
                val data = OperatorDetailReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                }
                val isAgreedPolicy = mmkv()?.getBoolean("login_agreement", false) == true
                if (isAgreedPolicy) {
                    data.ipAddress = getIpAddress() ?: "192.168.1.118"
                    data.deviceId = getDeviceId()
                }
                data.deviceType = "0"

                runOnApp { data.withNewPublic(getAppUserInfo()) }

                data.version = "1.0.7".substringBefore("-debug")

                if (data.reqBody != null) {
                    data.reqDetail = Gson().toJson(data.reqBody)
                    data.reqBody = null
                }
                if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
                data.signType = "03"
                data.signValue = null
                val jsonElement: JsonElement = Gson().toJsonTree(data)
                data.signValue = RequestSigner.buildSignature(jsonElement, null)

                if (data.reqBody != null) {
                    data.reqDetail = Gson().toJson(data.reqBody)
                    data.reqBody = null
                } else {
                    data.reqDetail = Gson().toJson(OperatorDetailParams().apply { operateNo = operatorNo })
                }
                if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
                data.signType = "03"
                data.signValue = null
                val jsonElement2: JsonElement = Gson().toJsonTree(data)
                data.signValue = RequestSigner.buildSignature(jsonElement2, null)
                service.operatorDetail(data)
            }.await()
            // This second request fetches the stores for the same operator, using the same signing
            // steps as the detail request.
            val respStore = async {
                // ==================== API 调用 ====================

                // 构建 Service Bean
                val data = StoreListWithDevicesReq().apply {
                    ipAddress = "192.168.1.118"
                    deviceId = "unknown"
                }
                val isAgreedPolicy = mmkv()?.getBoolean("login_agreement", false) == true
                if (isAgreedPolicy) {
                    data.ipAddress = getIpAddress() ?: "192.168.1.118"
                    data.deviceId = getDeviceId()
                }
                data.deviceType = "0"

                runOnApp { data.withNewPublic(getAppUserInfo()) }

                data.version = "1.0.7".substringBefore("-debug")

                if (data.reqBody != null) {
                    data.reqDetail = Gson().toJson(data.reqBody)
                    data.reqBody = null
                }
                if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
                data.signType = "03"
                data.signValue = null
                val jsonElement: JsonElement = Gson().toJsonTree(data)
                data.signValue = RequestSigner.buildSignature(jsonElement, null)

                if (data.reqBody != null) {
                    data.reqDetail = Gson().toJson(data.reqBody)
                    data.reqBody = null
                } else {
                    data.reqDetail = Gson().toJson(StoreListWithDevicesParams().apply {
                        operateNo = operatorNo
                        // Fixed at 2 here, whereas queryStoreListWithDevices passes through a type
                        // chosen by its caller.
                        operationType = 2
                    })
                }
                if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
                data.signType = "03"
                data.signValue = null
                val jsonElement3: JsonElement = Gson().toJsonTree(data)
                data.signValue = RequestSigner.buildSignature(jsonElement3, null)
                service.queryStoreListWithDevices(data)
            }.await()
            // 处理响应
            respDetail.dispatchApiEvent {
                // Stores are attached only when the store call succeeded and a detail body exists.
                // Otherwise mOperator receives the detail unchanged, or null.
                if (respStore.isSuccess() && it != null) {
                    it.storeInfos = respStore.respBody?.stoeList
                }
                mOperator.value = it
            }

        }
    }

    /**
     * type becomes operationType and operateNo may be null. Gson leaves a null field out of
     * reqDetail by default.
     */
    fun queryStoreListWithDevices(type: Int, operateNo: String?) {
        apiLaunch {
            // ==================== API 调用 ====================

            // 构建 Service Bean
            val data = StoreListWithDevicesReq().apply {
                ipAddress = "192.168.1.118"
                deviceId = "unknown"
            }
            val isAgreedPolicy = mmkv()?.getBoolean("login_agreement", false) == true
            if (isAgreedPolicy) {
                data.ipAddress = getIpAddress() ?: "192.168.1.118"
                data.deviceId = getDeviceId()
            }
            data.deviceType = "0"

            runOnApp { data.withNewPublic(getAppUserInfo()) }

            data.version = "1.0.7".substringBefore("-debug")

            if (data.reqBody != null) {
                data.reqDetail = Gson().toJson(data.reqBody)
                data.reqBody = null
            }
            if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
            data.signType = "03"
            data.signValue = null
            val jsonElement: JsonElement = Gson().toJsonTree(data)
            data.signValue = RequestSigner.buildSignature(jsonElement, null)

            if (data.reqBody != null) {
                data.reqDetail = Gson().toJson(data.reqBody)
                data.reqBody = null
            } else {
                data.reqDetail = Gson().toJson(
                    StoreListWithDevicesParams().apply {
                        operationType = type
                        this.operateNo = operateNo
                    }
                )
            }
            if (data.reqDetail.isNullOrEmpty()) data.reqDetail = "{}"
            data.signType = "03"
            data.signValue = null
            val jsonElement2: JsonElement = Gson().toJsonTree(data)
            data.signValue = RequestSigner.buildSignature(jsonElement2, null)
            val resp = service.queryStoreListWithDevices(data)

            // 处理响应
            resp.dispatchApiEvent {
                // A response with no body yields an empty list rather than null.
                storeInfos.value = it?.stoeList ?: emptyList()
            }
        }

    }
}
