/*
 * Holds nine nullable fields and moves them between Android components by writing itself into a
 * Parcel and reading itself back. The Parcel constructor must read the fields in the same order
 * that writeToParcel writes them, because Parcel values are read by position. equals, hashCode and
 * toString cover the same nine fields.
 */
package com.alberix.huilaidian.merchant.bean

import android.os.Parcel
import android.os.Parcelable

import com.alberix.huilaidian.merchant.apiservice.annotation.DevBelong
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

/**
 * bindType defaults to DeviceType.UNKNOWN, and every other field defaults to null.
 */
class BindBean(
        var mrchInfo: MrchInfo? = null,
        var tpUrl: String? = null,
        var csn: String? = null,
        var devJson: String? = null,
        var devName: String? = null,
        var trmNo: String? = null,
        var bindType: DeviceType? = DeviceType.UNKNOWN,
        var bindDevBelong: DevBelong? = null,
        var needBindPay: Boolean? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readParcelable<MrchInfo>(MrchInfo::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable<DeviceType>(DeviceType::class.java.classLoader),
            parcel.readParcelable<DevBelong>(DevBelong::class.java.classLoader),
            parcel.readInt() == 1
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mrchInfo, flags)
        parcel.writeString(tpUrl)
        parcel.writeString(csn)
        parcel.writeString(devJson)
        parcel.writeString(devName)
        parcel.writeString(trmNo)
        parcel.writeParcelable(bindType, flags)
        parcel.writeParcelable(bindDevBelong, flags)
        // needBindPay is stored as an int that is 1 only when it is true, and it is read back as
        // true only for 1. A null needBindPay therefore comes back as false, not null.
        parcel.writeInt(if (needBindPay == true) 1 else 0)
    }

    /**
     * 0 means the flattened bean holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BindBean) return false

        if (mrchInfo != other.mrchInfo) return false
        if (tpUrl != other.tpUrl) return false
        if (csn != other.csn) return false
        if (devJson != other.devJson) return false
        if (devName != other.devName) return false
        if (trmNo != other.trmNo) return false
        if (bindType != other.bindType) return false
        if (bindDevBelong != other.bindDevBelong) return false
        if (needBindPay != other.needBindPay) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so no field can throw here, and
        // with all nine fields null the result is 0. It hashes the same fields that equals
        // compares, so equal beans get equal hashes.
        var result = mrchInfo.hashCode()
        result = 31 * result + tpUrl.hashCode()
        result = 31 * result + csn.hashCode()
        result = 31 * result + devJson.hashCode()
        result = 31 * result + (devName?.hashCode() ?: 0)
        result = 31 * result + trmNo.hashCode()
        result = 31 * result + (bindType?.hashCode() ?: 0)
        result = 31 * result + (bindDevBelong?.hashCode() ?: 0)
        result = 31 * result + (needBindPay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BindBean(" +
                "mrchInfo=${mrchInfo}, " +
                "tpUrl=$tpUrl, " +
                "csn=${csn}, " +
                "devJson=$devJson, " +
                "devName=$devName, " +
                "trmNo=$trmNo, " +
                "bindType=$bindType, " +
                "bindDevBelong=$bindDevBelong, " +
                "needBindPay=$needBindPay)"
    }

    /**
     * It is named CREATOR so that Android finds the static CREATOR field it uses to rebuild a
     * BindBean from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BindBean> {
        override fun createFromParcel(parcel: Parcel): BindBean {
            return BindBean(parcel)
        }

        /**
         * The slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<BindBean?> {
            return arrayOfNulls(size)
        }
    }

}
