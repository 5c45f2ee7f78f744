package com.alberix.huilaidian.merchant.apiservice.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * Bound and total device counts of one device kind (form type and device type); passed to
 * DeviceTypeCountDialogFragment as an array argument.
 */
data class DeviceTypeCountInfo(
    var devFormType: String? = null,
    var deviceType: String? = null,
    var bindCount: String? = null,
    var totalCount: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(devFormType)
        parcel.writeString(deviceType)
        parcel.writeString(bindCount)
        parcel.writeString(totalCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeviceTypeCountInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceTypeCountInfo = DeviceTypeCountInfo(parcel)

        override fun newArray(size: Int): Array<DeviceTypeCountInfo?> = arrayOfNulls(size)
    }
}
