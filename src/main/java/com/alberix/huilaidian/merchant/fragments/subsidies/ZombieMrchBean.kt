/*
 * Holds a merchant flag, a merchant name and a bank card number and name so they can be passed
 * between Android components as a Parcelable. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Parcel
import android.os.Parcelable

class ZombieMrchBean() : Parcelable {
    var isZombieMrch: Boolean = false
    var zombieMrchName: String? = null
    var bankCardNo: String? = null
    var bankCardName: String? = null

    /**
     * Reads in the same order as writeToParcel, so adding or moving a field means changing both
     * methods together.
     */
    constructor(parcel: Parcel) : this() {
        // The Boolean travels as one byte, where 1 means true and any other value means false.
        isZombieMrch = parcel.readByte() != 0.toByte()
        zombieMrchName = parcel.readString()
        bankCardNo = parcel.readString()
        bankCardName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isZombieMrch) 1 else 0)
        parcel.writeString(zombieMrchName)
        parcel.writeString(bankCardNo)
        parcel.writeString(bankCardName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks this object up by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ZombieMrchBean> {
        override fun createFromParcel(parcel: Parcel): ZombieMrchBean {
            return ZombieMrchBean(parcel)
        }

        override fun newArray(size: Int): Array<ZombieMrchBean?> {
            return arrayOfNulls(size)
        }
    }

}
