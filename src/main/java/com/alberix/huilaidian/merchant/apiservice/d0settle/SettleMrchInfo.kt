/*
 * Carries one merchant's number, name, two balances and settlement type as nullable strings, and
 * implements Parcelable so it can travel between Android components.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import android.os.Parcel
import android.os.Parcelable

import com.alberix.huilaidian.merchant.apiservice.annotation.SettleType

data class SettleMrchInfo(
    var mercNo:String? = null,
    var mercName:String? = null,
    var availBalance:String? = null,
    var curBalance:String? = null,
    @SettleType
    var settleType:String? = null
):Parcelable{
    /**
     * Reads five strings in the order writeToParcel writes them; reordering either side shifts
     * values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mercNo)
        parcel.writeString(mercName)
        parcel.writeString(availBalance)
        parcel.writeString(curBalance)
        parcel.writeString(settleType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for Android to rebuild instances; newArray gives an all-null array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<SettleMrchInfo> {
        override fun createFromParcel(parcel: Parcel): SettleMrchInfo {
            return SettleMrchInfo(parcel)
        }

        override fun newArray(size: Int): Array<SettleMrchInfo?> {
            return arrayOfNulls(size)
        }
    }

}
