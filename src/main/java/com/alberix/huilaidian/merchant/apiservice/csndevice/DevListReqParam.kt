/*
 * Holds the filters for the device-list query as a Gson-serialized data class with every field
 * defaulting to null. relateDevType and relateStatus go out under the keys relaDevType and
 * relaStatus, so those properties can be renamed freely. The other four fields use their property
 * names as keys, so renaming any of them changes the request.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.RelateStatusAnnotation

data class DevListReqParam(
    /** 商户号 */
    var mercNo: String? = null,
    @DevFormTypeAnnotation
    var devFormType: String? = null,
    /** 机具类型 [DeviceTypeAnnotation] */
    @DeviceTypeAnnotation
    var devType: String? = null,
    /** 设备绑定状态 [BindStatusAnnotation] */
    @BindStatusAnnotation
    var bindStatus: String? = null,
    /** 关联的设备类型 */
    @SerializedName("relaDevType")
    var relateDevType: String? = null,
    /** 设备关联状态 [RelateStatusAnnotation] */
    @SerializedName("relaStatus")
    @RelateStatusAnnotation
    var relateStatus: String? = null
)
