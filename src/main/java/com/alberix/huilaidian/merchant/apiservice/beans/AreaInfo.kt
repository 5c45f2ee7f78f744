package com.alberix.huilaidian.merchant.apiservice.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * One province or city of the area list; passed between screens as a navigation argument.
 */
data class AreaInfo(
    var areaId: String? = null,
    var areaName: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaId)
        parcel.writeString(areaName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AreaInfo> {
        override fun createFromParcel(parcel: Parcel): AreaInfo = AreaInfo(parcel)

        override fun newArray(size: Int): Array<AreaInfo?> = arrayOfNulls(size)
    }
}
