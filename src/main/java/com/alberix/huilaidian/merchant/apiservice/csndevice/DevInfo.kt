/*
 * Holds one device's display name, type codes, serial number, bind status and terminal number, and
 * lets it pass between Android components as a Parcelable. The parcel constructor reads six
 * strings in the order writeToParcel writes them. relateStatus is never written, so a rebuilt copy
 * always comes back with its default value. isPrinter and isSpeaker classify a device by matching
 * both type fields against a DeviceType entry.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import android.os.Parcel
import android.os.Parcelable

import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatusAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceRelateStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.annotation.RelateStatusAnnotation

/**
 * @Description:设备信息
 */
data class DevInfo(
    /** 展示给用户看的，设备型号 */
    var devName: String? = null,
    /** 设备具体类型 */
    @DeviceTypeAnnotation
    var devType: String? = null,
    /** [devSn] 非空情况下，设备的sn码 */
    var devSn: String? = null,
    /** 设备绑定状态 [BindStatusAnnotation] */
    @BindStatusAnnotation
    var bindStatus: String? = null,
    /** 设备大类 */
    @DevFormTypeAnnotation
    var devFormType: String? = null,
    /** 设备终端号 */
    var trmNo: String? = null,

    /** 设备关联状态 [RelateStatusAnnotation]，不随 Parcel 传递 */
    @RelateStatusAnnotation
    var relateStatus: String? = DeviceRelateStatus.RELATE.relateStatus
) : Parcelable {
    /**
     * The reads must stay in the same order as the writes in writeToParcel, or every later field
     * shifts. relateStatus is not read here, so it takes DeviceRelateStatus.RELATE's value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * True only when both devFormType and devType match the printer entry; a match on just one of
     * the two gives false.
     */
    val isPrinter
        get() = DeviceType.PRINTER.devFormType == devFormType && DeviceType.PRINTER.devType == devType

    val isSpeaker
        get() = DeviceType.SPEAKER.devFormType == devFormType && DeviceType.SPEAKER.devType == devType

    /**
     * Compares all seven fields, including relateStatus, even though that field is not parcelled.
     * hashCode is not overridden, so the data class generates it from the same seven properties
     * and stays consistent with this method.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DevInfo

        if (devName != other.devName) return false
        if (devType != other.devType) return false
        if (devSn != other.devSn) return false
        if (bindStatus != other.bindStatus) return false
        if (devFormType != other.devFormType) return false
        if (trmNo != other.trmNo) return false
        return relateStatus == other.relateStatus
    }

    /**
     * relateStatus is not written, and any field added here needs a matching read in the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(devName)
        parcel.writeString(devType)
        parcel.writeString(devSn)
        parcel.writeString(bindStatus)
        parcel.writeString(devFormType)
        parcel.writeString(trmNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR because Android needs a static field with that name to
     * unparcel DevInfo.
     */
    companion object CREATOR : Parcelable.Creator<DevInfo> {
        override fun createFromParcel(parcel: Parcel): DevInfo {
            return DevInfo(parcel)
        }

        override fun newArray(size: Int): Array<DevInfo?> {
            return arrayOfNulls(size)
        }
    }
}
