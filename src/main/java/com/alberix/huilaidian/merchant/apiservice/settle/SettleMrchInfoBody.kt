/*
 * Holds a merchant's settlement and withdrawal settings as nullable strings, plus a list of
 * automatic withdrawal amounts, and makes them Parcelable so they can be passed between Android
 * components. The Parcel constructor and writeToParcel must handle the same fifteen values in the
 * same order, with the list last. isAutoCash looks only at autoCashFlag and compares it with two
 * AutoCashFlag values.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

import android.os.Parcel
import android.os.Parcelable
import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlag
import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlagAnnotation

data class SettleMrchInfoBody(
    var cardNo: String? = null, //银行卡号
    var settleRate: String? = null, //分润金额
    var minSettleAmt: String? = null, //最低提现金额
    var minServiceAmt: String? = null, //最低服务费
    var bankNam: String? = null, //银行名称
    var singleMaxAmt: String? = null, //单批最大金额
    var dayMaxAmt: String? = null, //当天最大金额
    var monthMaxAmt: String? = null, //月最大金额
    var probableAmt: String? = null, //可结算金额
    var daySurplusAmt: String? = null, //当天剩余提现金额
    var autoCashAmt: String? = null, //自动提现金额
    @AutoCashFlagAnnotation
    var autoCashFlag: String? = null, //自动提现标识
    var withdrawTimeStart: String? = null, //提现时间开始
    var withdrawTimeEnd: String? = null, //提现时间结束
    var liftingAmts: List<String>? = null // 自动提现金额集合

) : Parcelable {
    // Read order must match writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    /**
     * True only when autoCashFlag equals the cashFlag of FULL_AUTO_CASH or of EVERY_AUTO_CASH; a
     * null flag or any other value gives false.
     */
    fun isAutoCash():Boolean = run {
        if (autoCashFlag ==AutoCashFlag.FULL_AUTO_CASH.cashFlag || autoCashFlag == AutoCashFlag.EVERY_AUTO_CASH.cashFlag){
            true
        }else{
            false
        }
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * or every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNo)
        parcel.writeString(settleRate)
        parcel.writeString(minSettleAmt)
        parcel.writeString(minServiceAmt)
        parcel.writeString(bankNam)
        parcel.writeString(singleMaxAmt)
        parcel.writeString(dayMaxAmt)
        parcel.writeString(monthMaxAmt)
        parcel.writeString(probableAmt)
        parcel.writeString(daySurplusAmt)
        parcel.writeString(autoCashAmt)
        parcel.writeString(autoCashFlag)
        parcel.writeString(withdrawTimeStart)
        parcel.writeString(withdrawTimeEnd)
        // writeStringList records a null list as null, and createStringArrayList then reads it
        // back as null.
        parcel.writeStringList(liftingAmts)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion must be named CREATOR because Android looks up that static field to rebuild
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SettleMrchInfoBody> {
        override fun createFromParcel(parcel: Parcel): SettleMrchInfoBody = SettleMrchInfoBody(parcel)

        override fun newArray(size: Int): Array<SettleMrchInfoBody?> = arrayOfNulls(size)
    }
}
