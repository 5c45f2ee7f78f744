/*
 * Holds a withdrawal request as ten nullable strings and makes it Parcelable. The strings are
 * amount, card, bank, fees, flow number, SMS code, WeChat nickname, type and order number.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, and CREATOR calls
 * that constructor. A new field must therefore be added to both at the same position.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable

/**
 * <pre>
 * @description:   提现请求参数
</pre> *
 */
class WithdrawReqBody() : Parcelable {
    // 提现金额
    var cashAmt: String? = null

    // 储蓄卡号
    var cardNo: String? = null

    // 所属银行
    var bankName: String? = null

    // 提现手续费
    var chargeAmt: String? = null

    // 提现流水号
    var cashFlowNo: String? = null

    // 短信验证码
    var verifyCode: String? = null

    // 提现的微信昵称
    var wxNickName: String? = null

    // 手续费
    var serviceFee: String? = null

    /**
     * Takes a WithdrawType code: "1" for user balance, "2" for device balance.
     */
    @WithdrawType
    var type: String? = null

    var orderNo: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cashAmt)
        dest.writeString(cardNo)
        dest.writeString(bankName)
        dest.writeString(chargeAmt)
        dest.writeString(cashFlowNo)
        dest.writeString(verifyCode)
        dest.writeString(wxNickName)
        dest.writeString(serviceFee)
        dest.writeString(type)
        dest.writeString(orderNo)
    }

    /**
     * Delegates to the no-arg constructor, so every field starts null until each readString fills
     * it in write order.
     */
    constructor(`in`: Parcel) : this() {
        cashAmt = `in`.readString()
        cardNo = `in`.readString()
        bankName = `in`.readString()
        chargeAmt = `in`.readString()
        cashFlowNo = `in`.readString()
        verifyCode = `in`.readString()
        wxNickName = `in`.readString()
        serviceFee = `in`.readString()
        type = `in`.readString()
        orderNo = `in`.readString()
    }

    /**
     * The companion named CREATOR supplies the static field Android looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<WithdrawReqBody> {
        override fun createFromParcel(parcel: Parcel): WithdrawReqBody {
            return WithdrawReqBody(parcel)
        }

        override fun newArray(size: Int): Array<WithdrawReqBody?> {
            return arrayOfNulls(size)
        }
    }


}
