/*
 * Holds the result of a cash-out settlement and implements Parcelable so it can pass between
 * Android components in a Parcel. The parcel constructor and writeToParcel must read and write the
 * seven strings in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import android.os.Parcel
import android.os.Parcelable

data class SettleCashBody(
        /**结算状态, 100:提交成功 200:提交失败 300:支付成功 400:支付失败 600:批付成功 700:批付失败 */
        var status: String? = null,
        /**提现订单号流水 */
        var cashNo: String? = null,
        /**实际提现交易额，单位：元 */
        var realAmt: String? = null,
        /**结算金额。指交易额减去结算手续费的值，单位：元 */
        var settleAmt: String? = null,
        /**结算费用。指结算时手续费，单位：元 */
        var charAmt: String? = null,
        /**预计到账时间，格式：yyyy-MM-dd HH:mm:ss */
        var arriveTime: String? = null,
        /**实际到账时间，格式：yyyy-MM-dd HH:mm:ss */
        var settleTime: String? = null
) : Parcelable {

    /**
     * Reads the seven fields in declaration order, from status first to settleTime last, matching
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * Adding or reordering a property needs the same change here and in the parcel constructor, or
     * the values shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(cashNo)
        parcel.writeString(realAmt)
        parcel.writeString(settleAmt)
        parcel.writeString(charAmt)
        parcel.writeString(arriveTime)
        parcel.writeString(settleTime)
    }

    /**
     * Only strings are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static field of exactly that name to unparcel the
     * class.
     */
    companion object CREATOR : Parcelable.Creator<SettleCashBody> {
        override fun createFromParcel(parcel: Parcel): SettleCashBody {
            return SettleCashBody(parcel)
        }

        /**
         * Array slots start as null until callers fill them.
         */
        override fun newArray(size: Int): Array<SettleCashBody?> {
            return arrayOfNulls(size)
        }
    }
}
