/*
 * Parcelable holder for a settlement option's type, display name and text, so it can be passed
 * between Android components.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * 结算信息
 */
data class SettleInfo(
    //结算方式
    var settleType: String? = null,
    //显示名字
    var settleName: String? = null,
    //文案
    var settleDesc: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; reordering either
     * side swaps values on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(settleType)
        parcel.writeString(settleName)
        parcel.writeString(settleDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the factory that Android's Parcel machinery looks up to rebuild instances and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<SettleInfo> {
        override fun createFromParcel(parcel: Parcel): SettleInfo {
            return SettleInfo(parcel)
        }

        override fun newArray(size: Int): Array<SettleInfo?> {
            return arrayOfNulls(size)
        }
    }

}
