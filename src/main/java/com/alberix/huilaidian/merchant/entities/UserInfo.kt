/*
 * Stores a signed-in user as a Room row in the "users" table and passes it between Android
 * components as a Parcelable. The role checks combine the role code with the merchant-bind flag,
 * and userTypeName builds its label from them. writeToParcel and the nested Creator must list the
 * fields in the same order, because the Creator passes each value it reads, by position, to the
 * primary constructor. The token, password, push id, license data and orgNos are left out of the
 * table but still travel in the parcel.
 */
package com.alberix.huilaidian.merchant.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alberix.huilaidian.merchant.apiservice.annotation.OrganizationAnnotation
import com.alberix.huilaidian.merchant.apiservice.user.UserRole

/**
 * 用户信息实体
 */
@Entity(
    tableName = "users",
    ignoredColumns = ["tokenId", "password", "regId", "faceSdkLicenseData", "orgNos"]
)
/**
 * usrNo is the primary key, so two instances with the same usrNo map to the same row.
 */
data class UserInfo(
    var id: Int = 0,
    var mobileNo: String = "",
    // 角色
    @UserRole var role: String = "",
    var tokenId: String = "",
    @PrimaryKey var usrNo: String = "", // 用户编号
    var usrName: String = "",
    var isFirst: Boolean = false, // 判断是否第一次登录
    var password: String = "",
    var isCheckedIn: Boolean = false, // 是否上下线状态指示
    var nickName: String? = null, // 昵称
    var isMercBind: Boolean = false, // 是否绑定了商户
    var isSettle: Boolean = false, // 是否是D0商户
    var regId: String? = null, // 推送reg_id
    var isCardBind: Boolean = false, // 是否绑定了银行卡
    var refundPermission: String = "0", // 是否有权限做退款交易 0没有，1有
    var faceSdkLicenseData: String? = null,
    var isWxBind: Boolean = false, // 是否绑定微信
    var isWxPubBind: Boolean = false, // 是否绑定微信公众号
    var merchantCount: String = "0", // 上级底下商户数量
    var storeCount: String = "0", // 上级底下门店数量
    var storeStatusMsg: String = "", // 门店状态（空代表没有，否则后面附加状态描述，ex：D1门店（待审核））
    @OrganizationAnnotation var orgNos: List<String>? = null, // 所属大区编号

    var merchantCode: String? = "0",

    var merchantName: String? = "0",

    // 门店名
    var storeName: String? = "",

    // 绑定的内部门店号
    var internalShopCode: String? = ""
) : Parcelable {

    /**
     * 是否是D0商户
     */
    fun isD0Mrch() = isSettle

    /**
     * 是否是普通商户
     */
    fun isMrch() = role == "1" && isMercBind

    /**
     * 是否是操作员
     */
    fun isOperator() = role == "2"

    /**
     * An operator counts as bound only when isMercBind is true. Role "2" without a binding is
     * matched by isOperatorNoMrch instead.
     */
    fun isOperatorWithMrch() = role == "2" && isMercBind

    fun isOperatorNoMrch() = role == "2" && !isMercBind

    /**
     * 是否是游客
     */
    fun isUser() = role == "1" && !isMercBind

    /**
     * 是否可以进行退款操作
     */
    fun isRefundable(): Boolean{
        // Role "1" may refund whether or not a merchant is bound. Any other role needs
        // refundPermission to be exactly "1", so "0" or an empty string deny it.
        return role == "1" || refundPermission == "1"
    }
    /**
     * The checks run in this order: guest, merchant, operator. For example, role "2" with
     * isMercBind true fails the first two and gets the operator label. A role other than "1" or
     * "2" returns an empty string.
     */
    fun userTypeName(): String {
        if (isUser()) {
            return "游客"
        } else if (isMrch()) {
            return "普通用户"
        } else if (isOperator()) {
            return "操作员"
        }
        return ""
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 ints. orgNos is written as a string list, so a null list
     * reads back as null. A new field needs a write here and a read in the Creator at the same
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mobileNo)
        parcel.writeString(role)
        parcel.writeString(tokenId)
        parcel.writeString(usrNo)
        parcel.writeString(usrName)
        parcel.writeInt(if (isFirst) 1 else 0)
        parcel.writeString(password)
        parcel.writeInt(if (isCheckedIn) 1 else 0)
        parcel.writeString(nickName)
        parcel.writeInt(if (isMercBind) 1 else 0)
        parcel.writeInt(if (isSettle) 1 else 0)
        parcel.writeString(regId)
        parcel.writeInt(if (isCardBind) 1 else 0)
        parcel.writeString(refundPermission)
        parcel.writeString(faceSdkLicenseData)
        parcel.writeInt(if (isWxBind) 1 else 0)
        parcel.writeInt(if (isWxPubBind) 1 else 0)
        parcel.writeString(merchantCount)
        parcel.writeString(storeCount)
        parcel.writeString(storeStatusMsg)
        parcel.writeStringList(orgNos)
        parcel.writeString(merchantCode)
        parcel.writeString(merchantName)
        parcel.writeString(storeName)
        parcel.writeString(internalShopCode)

    }

    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // Fields declared non-null are read with !!, so a null in one of those slots, or a
            // parcel written in another order, throws here.
            return UserInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an empty array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = Creator()
    }
}
