/*
 * Represents one withdrawal entry in BillRsp's cashInfos list, and it can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor handle the same fields.
 * Any new field must go at the same position in both methods, or every value after it lands in the
 * wrong property.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable

class CashInfo() : Parcelable {
    var cashName: String? = null
    var cashFlowNo: String? = null
    var cashTime: String? = null
    var cashStatus: String? = null
    var cashAmt: String? = null
    var paymentTime: String? = null
    var increType: String? = null
    var cashType: String? = null
    var cashNo: String? = null
    var mercName: String? = null

    /**
     * Writes ten strings. The Parcel constructor must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cashName)
        parcel.writeString(cashFlowNo)
        parcel.writeString(cashTime)
        parcel.writeString(cashStatus)
        parcel.writeString(cashAmt)
        parcel.writeString(paymentTime)
        parcel.writeString(increType)
        parcel.writeString(cashType)
        parcel.writeString(cashNo)
        parcel.writeString(mercName)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * readString returns null where null was written, so absent fields stay null after the round
     * trip.
     */
    constructor(parcel: Parcel) : this() {
        cashName = parcel.readString()
        cashFlowNo = parcel.readString()
        cashTime = parcel.readString()
        cashStatus = parcel.readString()
        cashAmt = parcel.readString()
        paymentTime = parcel.readString()
        increType = parcel.readString()
        cashType = parcel.readString()
        cashNo = parcel.readString()
        mercName = parcel.readString()
    }

    /**
     * Android looks up the creator by the static field name CREATOR, so this companion's name must
     * not change.
     */
    companion object CREATOR : Parcelable.Creator<CashInfo> {
        override fun createFromParcel(parcel: Parcel): CashInfo {
            return CashInfo(parcel)
        }

        override fun newArray(size: Int): Array<CashInfo?> {
            return arrayOfNulls(size)
        }
    }

}
