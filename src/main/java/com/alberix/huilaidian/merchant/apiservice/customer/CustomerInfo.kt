/*
 * Carries a customer's merchant, store and pay numbers plus name, phone, address and remark, and
 * implements Parcelable so instances can travel in Android bundles and intents.
 */
package com.alberix.huilaidian.merchant.apiservice.customer

import android.os.Parcel
import android.os.Parcelable

data class CustomerInfo(
    var mercNo: String? = "",
    var stoeNo: String? = "",
    var payNo: String? = "",
    var customerName: String? = "",
    var customerPhone: String? = "",
    var customerAddress: String? = "",
    var customerRemark: String? = ""
) : Parcelable {
    /**
     * Reads the seven strings by position, so their order must match writeToParcel exactly; a
     * field written as null reads back as null, not as the empty default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mercNo)
        parcel.writeString(stoeNo)
        parcel.writeString(payNo)
        parcel.writeString(customerName)
        parcel.writeString(customerPhone)
        parcel.writeString(customerAddress)
        parcel.writeString(customerRemark)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android parcel framework can find it when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<CustomerInfo> {
        override fun createFromParcel(parcel: Parcel): CustomerInfo {
            return CustomerInfo(parcel)
        }

        override fun newArray(size: Int): Array<CustomerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
