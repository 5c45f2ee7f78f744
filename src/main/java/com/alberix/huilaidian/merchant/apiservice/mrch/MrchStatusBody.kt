/*
 * Holds one merchant status result as thirteen nullable strings that can be passed between Android
 * components as a Parcelable. The helper methods turn the raw string codes into yes/no checks. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them, so the two
 * lists must always change together. Every check returns false when its field is null.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import android.os.Parcel
import android.os.Parcelable
import com.alberix.huilaidian.merchant.apiservice.annotation.MrchStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.NeedSupplement
import com.alberix.huilaidian.merchant.apiservice.annotation.RectifyStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantFlag
import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.UseESign
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusDoing
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusFailure
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusSuccess

data class MrchStatusBody(
    var mrchNo: String?= null,
    var outMrchNo: String?= null,
    var mrchName: String?= null,
    var mrchInputType: String?= null,
    @MrchStatus var mrchStatus: String?= null,
    @UseESign var useESign: String?= null,
    var esignStatus: String?= null,
    @NeedSupplement var needSupplement: String?= null,
    var mrchMsg: String?= null,
    @RiskMerchantFlag var riskMrchFlag: String?= null,
    @RiskMerchantStatus var riskMrchStatus: String?= null,
    @RectifyStatus var rectifyStatus: String?= null,
    var rectifyReason: String?= null
): Parcelable{
    /**
     * Reads the thirteen strings by position, in constructor-parameter order. Reordering here
     * without the same change in writeToParcel would put values into the wrong fields.
     */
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
        parcel.readString()
    )

    /**
     * Writes every field in declaration order, nulls included, so it matches the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mrchNo)
        parcel.writeString(outMrchNo)
        parcel.writeString(mrchName)
        parcel.writeString(mrchInputType)
        parcel.writeString(mrchStatus)
        parcel.writeString(useESign)
        parcel.writeString(esignStatus)
        parcel.writeString(needSupplement)
        parcel.writeString(mrchMsg)
        parcel.writeString(riskMrchFlag)
        parcel.writeString(riskMrchStatus)
        parcel.writeString(rectifyStatus)
        parcel.writeString(rectifyReason)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR lets Android's Parcelable lookup find this object; createFromParcel hands
     * the Parcel to the secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<MrchStatusBody> {
        override fun createFromParcel(parcel: Parcel): MrchStatusBody {
            return MrchStatusBody(parcel)
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<MrchStatusBody?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 进件中
     */
    fun mrchStatusDoing(): Boolean{
        // A null status returns false without calling the imported String extension; otherwise
        // that extension decides.
        return mrchStatus != null && mrchStatus!!.mrchStatusDoing()
    }

    /**
     * 进件成功
     */
    fun mrchStatusSuccess(): Boolean{
        return mrchStatus != null && mrchStatus!!.mrchStatusSuccess()
    }

    /**
     * 进件失败
     */
    fun mrchStatusFailure(): Boolean{
        return mrchStatus != null && mrchStatus!!.mrchStatusFailure()
    }

    /**
     * 需要补充资料
     */
    fun isNeedSupplement(): Boolean{
        // Only the exact string "1" counts, so null, "0" or "yes" all give false.
        return needSupplement == "1"
    }

    /**
     * 需要整改
     */
    fun isNeedRectify(): Boolean{
        // The same exact-match rule applies: "1" gives true, and anything else, including null,
        // gives false.
        return rectifyStatus == "1"
    }

    /**
     * ***************风控商户部分***************
     */

    /**
     * 是否为风控商户
     */
    fun isRiskMerchant(): Boolean{
        return riskMrchFlag == "1"
    }

    /**
     * 风控报备已提交
     */
    fun isRiskCommitting(): Boolean{
        // The values "1" and "2" are handled by this check and the next one; any other
        // riskMrchStatus, including null, makes both return false.
        return riskMrchStatus == "1"
    }

    /**
     * 风控申报失败
     */
    fun isRiskFail(): Boolean{
        return riskMrchStatus == "2"
    }
}
