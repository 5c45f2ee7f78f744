/*
 * Carries the value-added service account data, including its list of CardInfo, and implements
 * Parcelable so it can be passed between Android components. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them; changing one side alone shifts every
 * later value into the wrong field.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable

class BalanceUserInfo() : Parcelable {
    var balance: String? = null
    var cardInfos: List<CardInfo>? = null
    var cashRate: String? = null
    var chargeAmt: String? = null
    var cardSize: String? = null
    var preserveBalance: String? = null
    var cashLimitAmt: String? = null

    var serviceRate: String? = null


    protected constructor(`in`: Parcel) : this() {
        balance = `in`.readString()
        // Rebuilds the list through CardInfo's CREATOR; a null list written by writeTypedList
        // comes back as null, not empty.
        cardInfos = `in`.createTypedArrayList(CardInfo)
        cashRate = `in`.readString()
        chargeAmt = `in`.readString()
        cardSize = `in`.readString()
        preserveBalance = `in`.readString()
        cashLimitAmt = `in`.readString()
        serviceRate = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(balance)
        dest.writeTypedList(cardInfos)
        dest.writeString(cashRate)
        dest.writeString(chargeAmt)
        dest.writeString(cardSize)
        dest.writeString(preserveBalance)
        dest.writeString(cashLimitAmt)
        dest.writeString(serviceRate)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the static field name CREATOR, so the companion's name must
     * stay.
     */
    companion object CREATOR : Parcelable.Creator<BalanceUserInfo> {
        override fun createFromParcel(parcel: Parcel): BalanceUserInfo {
            return BalanceUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<BalanceUserInfo?> {
            return arrayOfNulls(size)
        }
    }


}
