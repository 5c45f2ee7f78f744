/*
 * Holds one merchant's profile, settlement figures and status flags as nullable strings, filled by
 * Gson from JSON and passed between Android components as a Parcelable. Gson matches JSON keys to
 * property names, except mercLimitTime, which reads the key "supplementVailDate". The secondary
 * constructor and writeToParcel must stay in step, since parcelled values carry no names and are
 * matched only by position. The helper methods derive answers from single fields: the phone
 * fallback, the channel checks on mercCode and the star flag.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.alberix.huilaidian.merchant.apiservice.annotation.MercType
import com.alberix.huilaidian.merchant.apiservice.annotation.MrchStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.NeedSupplement
import com.alberix.huilaidian.merchant.apiservice.annotation.RectifyStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantFlag
import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.SwitchAnnotation

/**
 * 商户信息
 */
data class MrchInfo(
    var mercNo: String? = null,//商户编号
    var mercName: String? = null,//商户名称
    @MercType
    var mercType: String? = null,//商户类型
    var settleCard: String? = null, //	结算卡号
    var settleBankName: String? = null,//结算银行名称
    var settleInfo: SettleInfo? = null,//结算信息
    var settleFee: String? = null,//结算手续费
    var dayAmount: String? = null,//当日交易金额
    var monthAmount: String? = null,//当月交易金额
    var lastDayCompare: String? = null,//同昨日交易增长率
    var lastMonthCompare: String? = null,//同上月交易增长率
    var mercRegisterName: String? = null,//商户招商名称
    var busLicNo: String? = null,//营业执照号
    var busLicStart: String? = null,//营业执照起效日期
    var busLicExpire: String? = null,//营业执照失效日期
    var mercRegisterAddress: String? = null,//商户注册地址
    var crpName: String? = null,//法人姓名
    var crpPhoneNo: String? = null,//法人手机号
    var crpIdCardNo: String? = null,//法人身份证号
    var crpIdCardStart: String? = null,//法人身份证有效期开始时间
    var crpIdCardExpire: String? = null,//法人身份证有效期结束时间
    var bindTime: String? = null,//商户绑定时间
    var electronCode: String? = null,//商户扫码终端编号
    var organNo: String? = null,//机构号
    var stoeId: String? = null,//附属渠道子商户门店ID
    var crpMobileNo: String? = null,//法人手机号
    @NeedSupplement
    var needSupplement: String? = null,//是否需要提交补充资料
    @SerializedName("supplementVailDate")
    var mercLimitTime: String? = null,//商户提交登记信息期限
    @MrchStatus
    var mrchStatus: String? = null,//商户状态
    var stlSign: String? = null,//结算标记
    var mercCode: String? = null,//商户编码(类型)：1001-EMS，1002-广州兴业，1003-国通，1004-深圳兴业，1005-兴业
    @SwitchAnnotation
    var mercNotifyOnOff: String? = null,// 静音开关
    @RiskMerchantFlag
    var riskMrchStatus: String? = null,// 风控商户标示
    @RiskMerchantStatus
    var riskMrchFlag: String? = null,// 风控商户风控状态
    var starMercFlag: String? = null,//星级商户标志， 1-是星级商户
    @RectifyStatus
    var rectifyStatus: String? = null, //当前审核状态
    var rectifyReason: String?= null,//整改项
    var storeName: String? = null //门店名称
) : Parcelable {

    // Rebuilds an instance by reading values in exactly the order writeToParcel writes them,
    // passing each to the primary constructor by position. Adding, removing or reordering a
    // property means changing the primary constructor, this list and writeToParcel together;
    // otherwise later values silently land in the wrong fields. Only settleInfo, the sixth value,
    // is read as a Parcelable, using SettleInfo's class loader.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(SettleInfo::class.java.classLoader),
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * 法人手机号为空时取 crpMobileNo
     * */
    fun crpPhoneNo(): String? {
        // isNullOrEmpty treats both null and "" as missing. For example, crpPhoneNo = "" returns
        // crpMobileNo, and that result is null when crpMobileNo is also null.
        if (crpPhoneNo.isNullOrEmpty()) return crpMobileNo
        return crpPhoneNo
    }

    /**
     * 判断是不是广州兴业
     * */
    fun isGuangZhouXingYe(): Boolean {
        // This and the checks below use plain string equality, so a null mercCode makes every one
        // of them return false. A padded value such as " 1002" also fails to match.
        return mercCode == "1002"
    }

    /**判断是不是深圳兴业的商户 */
    fun isShenzhenXingYe(): Boolean {
        return mercCode == "1004"
    }

    /**判断是不是兴业zf的商户 */
    fun isXingYe(): Boolean {
        return mercCode == "1005"
    }

    /**判断是不是国通的商户 */
    fun isGuoTong(): Boolean {
        // At most one of these channel checks can be true for a given mercCode.
        return mercCode == "1003"
    }

    /**判断是不是 EMS 的商户*/
    fun isEms(): Boolean {
        return mercCode == "1001"
    }

    /**
     * 是否是星级商户
     * */
    fun isStarMerchant() = starMercFlag == "1"
    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }


    // The write order defines the parcel layout that the Parcel constructor reads back. Null
    // strings survive the round trip, since readString returns null for a null written by
    // writeString.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.mercNo)
        parcel.writeString(this.mercName)
        parcel.writeString(this.mercType)
        parcel.writeString(this.settleCard)
        parcel.writeString(this.settleBankName)
        // Writes the nested SettleInfo, or a null marker when it is absent. This needs SettleInfo
        // to implement Parcelable.
        parcel.writeParcelable(this.settleInfo, flags)
        parcel.writeString(this.settleFee)
        parcel.writeString(this.dayAmount)
        parcel.writeString(this.monthAmount)
        parcel.writeString(this.lastDayCompare)
        parcel.writeString(this.lastMonthCompare)
        parcel.writeString(this.mercRegisterName)
        parcel.writeString(this.busLicNo)
        parcel.writeString(this.busLicStart)
        parcel.writeString(this.busLicExpire)
        parcel.writeString(this.mercRegisterAddress)
        parcel.writeString(this.crpName)
        // Writes the raw field, not the crpPhoneNo() fallback, so a blank value stays blank after
        // unparcelling.
        parcel.writeString(this.crpPhoneNo)
        parcel.writeString(this.crpIdCardNo)
        parcel.writeString(this.crpIdCardStart)
        parcel.writeString(this.crpIdCardExpire)
        parcel.writeString(this.bindTime)
        parcel.writeString(this.electronCode)
        parcel.writeString(this.organNo)
        parcel.writeString(this.stoeId)
        parcel.writeString(this.crpMobileNo)
        parcel.writeString(this.needSupplement)
        parcel.writeString(this.mercLimitTime)
        parcel.writeString(this.mrchStatus)
        parcel.writeString(this.stlSign)
        parcel.writeString(this.mercCode)
        parcel.writeString(this.mercNotifyOnOff)
        parcel.writeString(this.riskMrchStatus)
        parcel.writeString(this.riskMrchFlag)
        parcel.writeString(this.starMercFlag)
        parcel.writeString(this.rectifyStatus)
        parcel.writeString(this.rectifyReason)
        parcel.writeString(this.storeName)
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // when it unparcels MrchInfo.
    companion object CREATOR : Parcelable.Creator<MrchInfo> {
        override fun createFromParcel(parcel: Parcel): MrchInfo {
            // Delegates to the Parcel constructor, which consumes the values in writeToParcel
            // order.
            return MrchInfo(parcel)
        }

        override fun newArray(size: Int): Array<MrchInfo?> {
            // Returns an array filled with nulls, whose slots the framework fills as it reads each
            // element.
            return arrayOfNulls(size)
        }
    }
}
