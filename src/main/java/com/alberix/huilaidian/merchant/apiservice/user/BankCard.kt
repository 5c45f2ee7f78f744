/*
 * Models one bank card and makes it Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor must keep the same order: six strings, then a string
 * list. CREATOR rebuilds cards through that constructor.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import android.os.Parcel
import android.os.Parcelable
import com.alberix.huilaidian.merchant.apiservice.annotation.BankCashFlag
import com.alberix.huilaidian.merchant.apiservice.annotation.UserBankFlag

data class BankCard(
    var bankCardId: String? = null,
    var bankCardNo: String? = null,
    var bankName: String? = null,
    var bankId: String? = null,
    @BankCashFlag
    var cashFlag: String? = null,
    @UserBankFlag
    var cardType: String? = null,
    var mercList: List<String>? = null
) : Parcelable {

    /**
     * A null mercList written by writeStringList comes back null from createStringArrayList, so
     * the field stays nullable across a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    /**
     * This and isMrchCard match only the exact string "1"; a null flag or any other value, such as
     * "0", gives false.
     */
    fun isCashCard(): Boolean {
        return cashFlag == "1"
    }

    fun isMrchCard(): Boolean {
        return cardType == "1"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankCardId)
        parcel.writeString(bankCardNo)
        parcel.writeString(bankName)
        parcel.writeString(bankId)
        parcel.writeString(cashFlag)
        parcel.writeString(cardType)
        parcel.writeStringList(mercList)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankCard> {
        override fun createFromParcel(parcel: Parcel): BankCard {
            return BankCard(parcel)
        }

        override fun newArray(size: Int): Array<BankCard?> {
            return arrayOfNulls(size)
        }
    }
}
