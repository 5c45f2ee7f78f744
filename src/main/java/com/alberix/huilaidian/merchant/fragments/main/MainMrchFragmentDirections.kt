/*
 * Supplies the merchant screen's navigation directions. Most functions return argument-free
 * ActionOnlyNavDirections or delegate to MrchModifyNavigation, while two return private data
 * classes that carry arguments and build their Bundle each time arguments is read. Object
 * arguments go into the Bundle as Parcelable or Serializable, depending on what their class
 * implements, which is checked at runtime.
 */
package com.alberix.huilaidian.merchant.fragments.main

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.MrchModifyNavigation
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody

import java.io.Serializable

class MainMrchFragmentDirections private constructor() {
    /**
     * The default is an empty string, not null; an explicit null is still written under "mrchNo".
     */
    private data class ActionMainMrchFragmentToMrchStarInfo(
        val mrchNo: String? = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_mainMrchFragment_to_mrch_star_info

        /**
         * This is a getter, so each read builds a new Bundle from the current field.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("mrchNo", this.mrchNo)
            return result
        }
    }

    private data class ActionToMrchSettingsFragment(
        val mrchStatus: MrchStatusBody? = null,
        val mrchInfo: MrchInfo
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_mrchSettingsFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is on the declared class, not on the value, so a null mrchStatus is still
            // stored under its key. If MrchStatusBody is neither Parcelable nor Serializable, the
            // key is left out with no error.
            if (Parcelable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
                result.putParcelable("mrchStatus", this.mrchStatus)
            } else if (Serializable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
                result.putSerializable("mrchStatus", this.mrchStatus as Serializable?)
            }
            // mrchInfo has no silent fallback: if its class is neither type, the exception is
            // thrown when arguments is read, not when the object is created.
            if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                result.putParcelable("mrchInfo", this.mrchInfo)
            } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                result.putSerializable("mrchInfo", this.mrchInfo as Serializable)
            } else {
                throw UnsupportedOperationException(MrchInfo::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionMainMrchFragmentToDeviceManageGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainMrchFragment_to_device_manage_graph)

        /**
         * The private class is returned as NavDirections, so callers cannot read mrchNo back.
         */
        fun actionMainMrchFragmentToMrchStarInfo(
            mrchNo: String? = ""
        ): NavDirections = ActionMainMrchFragmentToMrchStarInfo(
            mrchNo
        )

        fun actionGlobalMrchModifyFragment(): NavDirections = MrchModifyNavigation.mrchModify()

        fun actionToTransFlowGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_trans_flow_graph)

        fun actionToTradeSumGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_trade_sum_graph)

        fun actionToBillsGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_bills_graph)

        fun actionToDeviceGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_device_graph)

        fun actionMainMrchFragmentToSubsidiesRiskAppealGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainMrchFragment_to_subsidies_risk_appeal_graph)

        /**
         * mrchInfo comes after a defaulted parameter and has no default itself, so callers who
         * skip mrchStatus must pass mrchInfo by name.
         */
        fun actionToMrchSettingsFragment(
            mrchStatus: MrchStatusBody? = null,
            mrchInfo: MrchInfo
        ): NavDirections = ActionToMrchSettingsFragment(
            mrchStatus,
            mrchInfo
        )

        fun actionToMrchDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_mrchDetailFragment)

        fun actionToMrchBindFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_mrchBindFragment)
    }
}
