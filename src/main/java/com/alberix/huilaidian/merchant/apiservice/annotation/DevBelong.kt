/*
 * Parcelable enum with two constants, each carrying a string code and a label. It crosses a Parcel
 * as its ordinal and is rebuilt by the companion CREATOR, so the declaration order of the
 * constants is what links the writer and the reader.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

import android.os.Parcel
import android.os.Parcelable

enum class DevBelong(val code: String, val desc: String): Parcelable {

    SH("1", "杉昊"),

    GT("2", "国通");

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    // Written as the ordinal so that CREATOR can read it back
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ordinal)
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DevBelong> {
        override fun createFromParcel(parcel: Parcel): DevBelong {
            // GT is written as 1 and read back as values()[1]; an int outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<DevBelong?> {
            return arrayOfNulls(size)
        }
    }

}
