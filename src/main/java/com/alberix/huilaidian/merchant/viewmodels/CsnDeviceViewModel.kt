/*
 * Sends four kinds of signed device requests (parse-count lookup, bind or activate operation,
 * detail query and merchant device list) and publishes each result through LiveData that the
 * screens observe. Every method prepares its request in the same order: client address and device
 * id, fixed header fields, business parameters serialized as JSON into reqDetail, then a signature
 * over the whole request tree. Each method returns the LiveData it will fill, and the value is set
 * from the callbacks passed to dispatchApiEvent. The detail query also keeps a copy of the linked
 * devices in devInfoList, and the list query fills both the device list and the per-type counts.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperate
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceRelateStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.RelateStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.DeviceTypeCountInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetail
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetailReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetailReqParam
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevListReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevListReqParam
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisReqParam
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisResult
import com.alberix.huilaidian.merchant.apiservice.csndevice.OperateDeviceReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.OperateDeviceReqParam
import com.alberix.huilaidian.merchant.apiservice.csndevice.OperateDeviceResult
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.ParameterizedTypeImpl
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent

/**
 * Holds one LiveData per request kind; the lazy fields are created on first access and then
 * reused, so every call of the same method publishes into the same instance that earlier observers
 * hold.
 */
class CsnDeviceViewModel : BaseViewModel() {
    /**
     * 设备信息列表
     */
    private val deviceListLiveData by lazy { MutableLiveData<List<DevInfo>?>() }

    //单次绑定设备结果
    private val operateDeviceResultLiveData by lazy { OnceLiveData<Triple<Boolean, OperateDeviceResult?, String?>>() }

    //单次查询设备详情结果
    val deviceDetailLiveData by lazy { MutableLiveData<DevDetail>() }

    //设备数量统计信息
    val devTypeCountInfoLiveData by lazy { MutableLiveData<Array<DeviceTypeCountInfo>?>() }

    //单次查询设备解析量结果
    private val deviceAnalysisResultLiveData by lazy { OnceLiveData<DeviceAnalysisResult>() }

    //关联设备信息列表（取自设备详情）
    var devInfoList: List<DevInfo>? = null
        /**
         * Only queryDeviceDetailInfo writes this, using a Gson round trip of relativeDevice, so it
         * holds new DevInfo objects rather than the same items as the published detail.
         */
        private set

    /**
     * 设备解析量查询
     */
    fun analyzeDevice(
        mercNo: String?,
        devSn: String?,
        devUrl: String?,
        devAttach: String?,
    ): OnceLiveData<DeviceAnalysisResult> {
        // On success the result gets analysisResult = true, and its devSn falls back to the
        // caller's devSn when the response left it blank; on failure this method posts nothing.
        apiLaunch {
            service.analyzeDevice(DeviceAnalysisReq().apply {
                // Placeholder address and device id are kept unless the login agreement flag is
                // stored as true in MMKV; a null mmkv() or a missing key counts as not agreed.
                ipAddress  =  "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    // getIpAddress may return null, so the placeholder stays as the fallback and
                    // ipAddress is never left null.
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                // This deviceType is a fixed request header field, separate from the device type
                // values carried in reqDetail.
                deviceType = "0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                version = "1.0.7".substringBefore("-debug")
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // An empty reqDetail becomes an empty JSON object, so the request never signs or
                // sends a null or blank detail.
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // A signature is computed here over the request as it stands; it is replaced at
                // the end after reqDetail receives the business parameters, so only the last one
                // is sent.
                this.signType = "03"
                // signValue is cleared before signing, so the old signature is not part of the
                // tree being signed; Gson leaves null fields out by default.
                this.signValue = null
                this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                if (reqBody == null) {
                    // The parameter object is created reflectively and serialized to a string;
                    // null arguments are left out of the JSON by Gson's default settings.
                    reqDetail = Gson().toJson(DeviceAnalysisReqParam::class.java.newInstance().also {
                        it.mercNo = mercNo
                        it.devSn = devSn
                        it.devUrl = devUrl
                        it.devAttach = devAttach
                    })
                } else {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                // 对最终要发送的请求重新签名
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            }).dispatchApiEvent(onSuccess = {
                deviceAnalysisResultLiveData.value = it?.apply { if (this.devSn.isNullOrBlank()) this.devSn = devSn;this.analysisResult = true }
            })
        }
        // The same OnceLiveData instance is returned on every call, so a second call's result
        // replaces the first one for its observers.
        return deviceAnalysisResultLiveData
    }

    /**
     * 激活设备
     */
    fun operateDevice(
        mercNo: String?,
        devUrl: String? = null,
        devSn: String? = null,
        trmNo: String? = null,
        devName: String? = null,
        devType: DeviceType?,
        operate: DeviceOperate?,
        devAttach: String? = null,
        linkDeviceSnList: List<DevInfo>? = null,
        needFailToast: Boolean = false
    ): OnceLiveData<Triple<Boolean, OperateDeviceResult?, String?>> {
        // The response is first used for the bind tracking event and only then dispatched, so the
        // event is recorded for both outcomes before observers see the result.
        apiLaunch {
            // Request preparation follows the same steps as analyzeDevice, with the device fields
            // below as the business parameters.
            val operateDeviceRsp = service.operateDevice(OperateDeviceReq().apply {
                ipAddress  =  "192.168.1.118"
                deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    ipAddress = getIpAddress() ?: "192.168.1.118"
                    deviceId = getDeviceId()
                }
                deviceType = "0"
                withNewPublicCallback(getAppUserInfo()).runOnApp()
                version = "1.0.7".substringBefore("-debug")
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                this.signType = "03"
                this.signValue = null
                this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                if (reqBody == null) {
                    reqDetail = Gson().toJson(OperateDeviceReqParam::class.java.newInstance().apply {
                        this.mercNo = mercNo
                        this.devUrl = devUrl
                        this.devSn = devSn
                        this.trmNo = trmNo
                        this.devName = devName
                        // Both devFormType and devType come from the single DeviceType argument; a
                        // null devType sends neither.
                        this.devFormType = devType?.devFormType
                        this.operate = operate?.operateCode
                        this.devType = devType?.devType
                        this.devAttach = devAttach
                        // Each linked device is reduced to serial, type, terminal number and
                        // relation status, so its other DevInfo fields are not sent.
                        this.linkDeviceSnList =
                            linkDeviceSnList?.map { DevInfo(devSn = it.devSn, devType = it.devType, trmNo = it.trmNo, relateStatus = it.relateStatus) }
                    })
                } else {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                signType = "03"
                signValue = null
                // 对最终要发送的请求重新签名
                signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
            })
            // 埋点: 设备绑定 (bindEquipEvent)
            val startTime = mmkv()?.getLong("ACTIVATION_START_TIME", -1L) ?: -1L
            // Integer division truncates to whole seconds. For example, a start of 1,000,000 ms
            // and a current time of 1,045,500 ms give 45. If the start time was never stored, the
            // duration is reported as 0.
            val duration = if (startTime >= 0) (System.currentTimeMillis() - startTime) / 1000 else 0L
            // fail_reason is filled from the response message whether or not the bind succeeded.
            trackEvent("bindEquipEvent") {
                put("duration", duration)
                put("action_result", if (operateDeviceRsp.isSuccess()) "绑定成功" else "绑定失败")
                put("fail_reason", operateDeviceRsp.message())
                // 根据传入的 devType 映射为事件定义中的 "equip_type"
                val deviceType = DeviceTypeAnnotation.getDeviceType(devType?.devFormType, devType?.devType)
                // The type is looked up again from its form and type codes; POS and the dragonfly
                // face device get fixed labels, and every other type uses its devDesc.
                val deviceTypeName = when (deviceType){
                    DeviceType.POS -> "POS"
                    DeviceType.DRAGONFLY_BRUSH_FACE -> "蜻蜓设备"
                    else -> deviceType.devDesc
                }
                put("equip_type", deviceTypeName)
            }
            // Failure posts (false, null, reason) and success posts (true, data, null), so
            // observers read the first element to tell the two apart; needFailToast is passed on
            // to dispatchApiEvent.
            operateDeviceRsp.dispatchApiEvent(needFailToast = needFailToast, onFail = { _, failReason ->
                operateDeviceResultLiveData.value = Triple(false, null, failReason)
            }, onSuccess = { data ->
                operateDeviceResultLiveData.value = Triple(true, data, null)
            })
        }
        return operateDeviceResultLiveData
    }

    /**
     * 查询设备详情
     * @param devSn 设备序列号
     * @param devType 设备类型
     * @param mercNo 商户号
     * @param trmNo 终端号
     * */
    fun queryDeviceDetailInfo(
        devSn: String?,
        devType: DeviceType?,
        mercNo: String? = null,
        trmNo: String? = null,
    ): MutableLiveData<DevDetail> {
        apiLaunch {
            // Request preparation follows the same steps as analyzeDevice, with serial, type
            // codes, merchant number and terminal number as the business parameters.
            service.queryDeviceDetail(DevDetailReq()
                .apply {
                    ipAddress  =  "192.168.1.118"
                    deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"
                    withNewPublicCallback(getAppUserInfo()).runOnApp()
                    version = "1.0.7".substringBefore("-debug")
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    this.signType = "03"
                    this.signValue = null
                    this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                    if (reqBody == null) {
                        reqDetail = Gson().toJson(DevDetailReqParam::class.java.newInstance().also {
                            // A null serial is sent as an empty string, while the other null
                            // fields are left out of the JSON.
                            it.devSn = devSn ?: ""
                            it.devFormType = devType?.devFormType
                            it.devType = devType?.devType
                            it.mercNo = mercNo
                            it.trmNo = trmNo
                        })
                    } else {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    // 对最终要发送的请求重新签名
                    signType = "03"
                    signValue = null
                    // The final signature covers reqDetail with the business parameters, so any
                    // field changed after this line would not match the signature.
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                }).dispatchApiEvent(onSuccess = {
                it?.relativeDevice = it?.relativeDevice?.map {
                    // Every linked device in the response is marked as related and bound before
                    // publishing, whatever status the server returned, and the list is replaced by
                    // a mutable copy.
                    it.relateStatus = RelateStatusAnnotation.RELEATE.relateStatus
                    it.bindStatus = BindStatus.BIND.code
                    it
                }?.toMutableList()
                val relativeDeviceJson = Gson().toJson(it?.relativeDevice)
                devInfoList =
                    Gson().fromJson(relativeDeviceJson, ParameterizedTypeImpl(DevInfo::class.java))
                deviceDetailLiveData.value = it
            })
        }
        // devInfoList is assigned before deviceDetailLiveData, so an observer reacting to the
        // detail can already read the matching linked-device list.
        return deviceDetailLiveData
    }

    /**
     * 查询商户设备列表(查询商户下已绑定的设备)
     * @param mercNo 商户编号
     * @param devFormType 设备形态
     * @param devType 设备类型：指定设备类型时，筛选出相应的设备
     * @param bindStatus 绑定状态，指定绑定状态时，仅能筛选出相应的绑定状态的设备
     * @param relateDevType 关联设备的类型，指定类型时，筛选出包含相应类型的关联设备的设备
     * @param relateStatus 关联状态，指定关联状态时，筛选出包含相应的关联状态的设备
     * @return LiveData<List<DevInfo>>
     * */
    fun queryDeviceList(
        mercNo: String,
        devFormType: DevFormType? = null,
        @DeviceTypeAnnotation devType: String? = null,
        bindStatus: BindStatus? = null,
        relateDevType: DeviceType? = null,
        relateStatus: DeviceRelateStatus? = null,
    ): MutableLiveData<List<DevInfo>?> {
        apiLaunch {
            // Request preparation follows the same steps as analyzeDevice, with the list filters
            // as the business parameters.
            service.queryDeviceList(DevListReq()
                .apply {
                    ipAddress  =  "192.168.1.118"
                    deviceId = "unknown"
                    if (mmkv()?.getBoolean("login_agreement", false) == true) {
                        ipAddress = getIpAddress() ?: "192.168.1.118"
                        deviceId = getDeviceId()
                    }
                    deviceType = "0"
                    withNewPublicCallback(getAppUserInfo()).runOnApp()
                    version = "1.0.7".substringBefore("-debug")
                    if (reqBody != null) {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    this.signType = "03"
                    this.signValue = null
                    this.signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                    if (reqBody == null) {
                        // Enum filters are reduced to their codes and null filters are left out of
                        // the JSON; devType is passed as the raw string it was given.
                        reqDetail = Gson().toJson(DevListReqParam::class.java.newInstance().apply {
                            this.mercNo = mercNo
                            this.devFormType = devFormType?.code
                            this.devType = devType
                            this.bindStatus = bindStatus?.code
                            this.relateDevType = relateDevType?.devType
                            this.relateStatus = relateStatus?.relateStatus
                        })
                    } else {
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    }
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    // 对最终要发送的请求重新签名
                    signType = "03"
                    signValue = null
                    signValue = RequestSigner.buildSignature(Gson().toJsonTree(this), null)
                }).dispatchApiEvent(onSuccess = {
                deviceListLiveData.value = it?.devList
                devTypeCountInfoLiveData.value = it?.deviceDetails?.toTypedArray()
            })
        }
        // The same response also fills devTypeCountInfoLiveData with the per-type counts, so count
        // observers get a value only after this call; both values become null when the response
        // data is null.
        return deviceListLiveData
    }
}
