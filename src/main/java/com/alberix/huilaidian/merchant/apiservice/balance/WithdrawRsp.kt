/*
 * Holds a withdrawal result as ten nullable strings and makes it Parcelable. The strings are
 * status, flow number, response code and message, card, bank, balance, amount, time and WeChat
 * nickname. The protected Parcel constructor reads them in exactly the order writeToParcel writes
 * them. CREATOR is a @JvmField object, so Android finds it as a static field.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable

/**
 * <pre>
 * @description:   提现返回参数
</pre> *
 */
class WithdrawRsp : Parcelable {
    // 提现状态
    var cashStatus: String? = null

    // 提现流水号
    var cashFlowNo: String? = null
    var respCode: String? = null
    var respMsg: String? = null
    var cardNo: String? = null
    var bankName: String? = null
    var balance: String? = null
    var cashAmt: String? = null
    var cashTime: String? = null
    var wxNickName: String? = null

    /**
     * With no primary constructor and a secondary Parcel constructor declared, no default
     * constructor exists, so this empty one is needed; it leaves every field null.
     */
    constructor()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cashStatus)
        dest.writeString(cashFlowNo)
        dest.writeString(respCode)
        dest.writeString(respMsg)
        dest.writeString(cardNo)
        dest.writeString(bankName)
        dest.writeString(balance)
        dest.writeString(cashAmt)
        dest.writeString(cashTime)
        dest.writeString(wxNickName)
    }

    override fun describeContents(): Int = 0

    /**
     * Protected, so code outside the class and its subclasses rebuilds instances from a Parcel
     * through CREATOR.
     */
    protected constructor(`in`: Parcel) {
        cashStatus = `in`.readString()
        cashFlowNo = `in`.readString()
        respCode = `in`.readString()
        respMsg = `in`.readString()
        cardNo = `in`.readString()
        bankName = `in`.readString()
        balance = `in`.readString()
        cashAmt = `in`.readString()
        cashTime = `in`.readString()
        wxNickName = `in`.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WithdrawRsp> =
            object : Parcelable.Creator<WithdrawRsp> {
                override fun createFromParcel(`in`: Parcel): WithdrawRsp {
                    return WithdrawRsp(`in`)
                }

                override fun newArray(size: Int): Array<WithdrawRsp?> {
                    return arrayOfNulls<WithdrawRsp>(size)
                }
            }
    }
}
