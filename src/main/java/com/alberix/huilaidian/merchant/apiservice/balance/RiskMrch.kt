/*
 * Carries a risk-channel merchant's number, name and appeal status (annotated with
 * RiskMerchantStatus) as nullable strings that can travel inside Android Parcels.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import android.os.Parcel
import android.os.Parcelable
import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantStatus

/**
 *
 * 风险通道指定商户
 *
 *
 *
 */
data class RiskMrch(
    var mercNo: String? = null,
    var mercName: String? = null,
    // 风险商户申诉状态
    @RiskMerchantStatus
    var mercAppealStatus: String? = null
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them; changing either order
     * would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(mercNo)
        parcel.writeString(mercName)
        parcel.writeString(mercAppealStatus)
    }

    /**
     * Naming the companion CREATOR provides the static field Android uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RiskMrch> {
        override fun createFromParcel(parcel: Parcel): RiskMrch {
            return RiskMrch(parcel)
        }

        override fun newArray(size: Int): Array<RiskMrch?> {
            return arrayOfNulls(size)
        }
    }
}
