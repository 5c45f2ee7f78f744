/*
 * Enumerates device kinds, each identified by its pair of form type and device type codes, and
 * lets a constant travel through an Android Parcel as three strings. The description is for
 * display only and repeats (both speaker entries read 云音箱), so only the code pair picks a
 * constant.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

import android.os.Parcel
import android.os.Parcelable

enum class DeviceType(
    val devFormType: String,
    val devType: String,
    val devDesc: String
) : Parcelable
{
    /**
     * 未知设备
     */
    UNKNOWN("-1", "-1", "未知设备"),

    /**
     * POS机
     */
    POS("1", "1", "POS机"),

    /**
     * 台牌
     */
    TP("1", "2", "台牌"),

    /**
     * 扫脸付设备
     */
    DRAGONFLY_BRUSH_FACE("1", "3", "扫脸付设备"),

    /**
     * 收款终端
     */
    RECEIVE_PAYMENT_TERMINAL("1", "4", "收款终端"),

    /**
     * 扫码盒子
     */
    SCAN_CODE_BOX("1", "5", "扫码盒子"),

    /**
     * 云音箱
     */
    SPEAKER("2", "1", "云音箱"),

    /**
     * 云打印机
     */
    PRINTER("2", "2", "云打印机"),

    /**
     * 云音箱 (成视)
     */
    SPEAKERChengShi("2", "4", "云音箱"),

    /**
     * 云打印机(成视)
     */
    PRINTERChengShi("2", "5", "云打印机");

    companion object CREATOR : Parcelable.Creator<DeviceType> {
        /**
         * Reads the three strings in writeToParcel's order, matches on the first two and drops the
         * description. For example, "2","4" gives SPEAKERChengShi, and an unknown or missing pair
         * gives UNKNOWN.
         */
        override fun createFromParcel(parcel: Parcel): DeviceType {
            // writeToParcel 写入的是三个字符串
            val devFormType = parcel.readString()
            val devType = parcel.readString()
            parcel.readString()
            return values().firstOrNull { it.devFormType == devFormType && it.devType == devType } ?: UNKNOWN
        }

        override fun newArray(size: Int): Array<DeviceType?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(devFormType)
        parcel.writeString(devType)
        parcel.writeString(devDesc)
    }

    override fun describeContents(): Int {
        return 0
    }
}
