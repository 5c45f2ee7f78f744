/*
 * Describes one bank card and implements Parcelable so that lists of it can travel inside
 * BalanceUserInfo. The Parcel constructor reads the five strings in the same order writeToParcel
 * writes them, and the two must change together.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable

class CardInfo() : Parcelable {
    var cardNo: String? = null
    var mercNo: String? = null
    var bankName: String? = null
    var cardStatus: String? = null
    var bindStatus: String? = null

    protected constructor(`in`: Parcel) : this() {
        cardNo = `in`.readString()
        mercNo = `in`.readString()
        bankName = `in`.readString()
        cardStatus = `in`.readString()
        bindStatus = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardNo)
        dest.writeString(mercNo)
        dest.writeString(bankName)
        dest.writeString(cardStatus)
        dest.writeString(bindStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * BalanceUserInfo passes this CREATOR to createTypedArrayList to rebuild its card list.
     */
    companion object CREATOR : Parcelable.Creator<CardInfo> {
        override fun createFromParcel(`in`: Parcel): CardInfo {
            return CardInfo(`in`)
        }

        override fun newArray(size: Int): Array<CardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
