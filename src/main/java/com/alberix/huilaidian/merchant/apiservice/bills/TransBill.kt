/*
 * A per-date bill summary with amount, count and two comparison fields that can be written into an
 * Android Parcel and rebuilt from one.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import android.os.Parcel
import android.os.Parcelable

data class TransBill(
        var billDate: String? = null,
        var transAmt: String? = null,
        var transNum: String? = null,
        var lastAmtCompare: String? = null,
        var lastNumCompare: String? = null): Parcelable {
    /**
     * Reads the five strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billDate)
        parcel.writeString(transAmt)
        parcel.writeString(transNum)
        parcel.writeString(lastAmtCompare)
        parcel.writeString(lastNumCompare)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR lets the platform find this when rebuilding a TransBill from a Parcel.
     */
    companion object CREATOR: Parcelable.Creator<TransBill> {
        override fun createFromParcel(parcel: Parcel): TransBill {
            return TransBill(parcel)
        }

        /**
         * The slots start as null and are filled in later.
         */
        override fun newArray(size: Int): Array<TransBill?> {
            return arrayOfNulls(size)
        }
    }
}
