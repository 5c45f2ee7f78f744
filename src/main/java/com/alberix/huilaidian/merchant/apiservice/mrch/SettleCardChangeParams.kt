/*
 * Carries the fields of a settlement card change as nullable strings so they can pass between
 * Android components in a Parcel. The secondary constructor and writeToParcel must keep the same
 * field order, because Parcel values are read back by position.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import android.os.Parcel
import android.os.Parcelable

data class SettleCardChangeParams(
    var mercNo: String? = null,
    var settleName: String? = null,
    var settleCardNo: String? = null,
    var bankProv: String? = null,
    var bankName: String? = null,
    var bankBranchNo: String? = null,
    var settleCardNoPic: String? = null,
    var settleAuthorizePic: String? = null
) : Parcelable {
    /**
     * Reads the eight strings back in the order writeToParcel wrote them. A null that was written
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mercNo)
        parcel.writeString(settleName)
        parcel.writeString(settleCardNo)
        parcel.writeString(bankProv)
        parcel.writeString(bankName)
        parcel.writeString(bankBranchNo)
        parcel.writeString(settleCardNoPic)
        parcel.writeString(settleAuthorizePic)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion is held in a static CREATOR field, which is where Android
     * looks for a Parcelable's creator.
     */
    companion object CREATOR : Parcelable.Creator<SettleCardChangeParams> {
        override fun createFromParcel(parcel: Parcel): SettleCardChangeParams {
            return SettleCardChangeParams(parcel)
        }

        override fun newArray(size: Int): Array<SettleCardChangeParams?> {
            return arrayOfNulls(size)
        }

    }
}
