/*
 * Builds the navigation actions that lead out of the settle-modify screen: to an area picker, to a
 * bank list and to a settle check dialog. The outer class and all three action classes are closed
 * to callers, who get actions only from the companion factory methods. Those methods return the
 * plain NavDirections interface. Each action pairs a fixed action id with an arguments Bundle that
 * is rebuilt from its fields every time it is read. Non-primitive values are stored as Parcelable
 * or Serializable, according to what their class implements.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeParams
import java.io.Serializable

class MrchSettleModifyFragmentDirections private constructor() {
    /**
     * Both default areas may be null. Null is still written under its key, because the cast is to
     * a nullable Parcelable or Serializable.
     */
    private data class ActionToAreaInfoFragment(
        val defProvince: AreaInfo?,
        val defCity: AreaInfo?,
        val limitProvince: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_areaInfoFragment

        /**
         * This is a getter, so every read creates a new Bundle. Changes made to a returned Bundle
         * do not alter the action.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // If AreaInfo implements neither interface, reading the arguments throws
            // UnsupportedOperationException rather than building a partial Bundle.
            if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                result.putParcelable("defProvince", this.defProvince as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                result.putSerializable("defProvince", this.defProvince as Serializable?)
            } else {
                throw UnsupportedOperationException(AreaInfo::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The same check runs again for defCity, so it uses the same storage form as
            // defProvince.
            if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                result.putParcelable("defCity", this.defCity as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                result.putSerializable("defCity", this.defCity as Serializable?)
            } else {
                throw UnsupportedOperationException(AreaInfo::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // When limitProvince is left out, it is stored as null under its key.
            result.putString("limitProvince", this.limitProvince)
            return result
        }
    }

    /**
     * The province and city ids are required. The bank name, the bank id and the branch flag are
     * optional, defaulting to null, null and false.
     */
    private data class ActionToBankListFragment(
        val provinceId: String,
        val cityId: String,
        val bankName: String? = null,
        val isBranch: Boolean = false,
        val bankId: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_bankListFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("provinceId", this.provinceId)
            result.putString("cityId", this.cityId)
            result.putString("bankName", this.bankName)
            // isBranch is always written, false by default, so the key is present for every call
            // of this action.
            result.putBoolean("isBranch", this.isBranch)
            result.putString("bankId", this.bankId)
            return result
        }
    }

    /**
     * settleInfo and branchName cannot be null, so unlike the area action, the cast here is to a
     * non-null Parcelable or Serializable.
     */
    private data class ActionMrchSettleModifyFragmentToMrchSettleCheckDialogFragment(
        val settleInfo: SettleCardChangeParams,
        val branchName: String
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_mrchSettleModifyFragment_to_mrchSettleCheckDialogFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(SettleCardChangeParams::class.java)) {
                result.putParcelable("settleInfo", this.settleInfo as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SettleCardChangeParams::class.java)) {
                result.putSerializable("settleInfo", this.settleInfo as Serializable)
            } else {
                throw UnsupportedOperationException(SettleCardChangeParams::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Every call passes a branch name, because branchName has no default value.
            result.putString("branchName", this.branchName)
            return result
        }
    }

    companion object {
        /**
         * The default values here match those of the action class, so leaving out limitProvince
         * produces the same action as passing null.
         */
        fun actionToAreaInfoFragment(
            defProvince: AreaInfo?,
            defCity: AreaInfo?,
            limitProvince: String? = null
        ): NavDirections = ActionToAreaInfoFragment(defProvince, defCity, limitProvince)

        /**
         * For example, actionToBankListFragment("p", "c") gives a Bundle with bankName and bankId
         * set to null and isBranch set to false.
         */
        fun actionToBankListFragment(
            provinceId: String,
            cityId: String,
            bankName: String? = null,
            isBranch: Boolean = false,
            bankId: String? = null
        ): NavDirections = ActionToBankListFragment(provinceId, cityId, bankName, isBranch,
            bankId)

        /**
         * This action is the only route to the check dialog, which receives the card-change
         * parameters together with the chosen branch name.
         */
        fun actionMrchSettleModifyFragmentToMrchSettleCheckDialogFragment(
            settleInfo: SettleCardChangeParams,
            branchName: String
        ): NavDirections =
            ActionMrchSettleModifyFragmentToMrchSettleCheckDialogFragment(settleInfo, branchName)
    }
}
