/*
 * Builds the NavDirections objects that navigation uses to leave the device-info screen. One
 * action carries a merchant record and a device record to the detail screen, and the other carries
 * nothing. The private constructor leaves the companion factories as the only way to get these
 * objects. Each returned object pairs an action id from R with an argument Bundle that is built on
 * demand.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import java.io.Serializable

class DevInfoFragmentDirections private constructor() {
    private data class ActionDevInfoFragmentToDeviceDetailFragment(
        val mrchInfo: MrchInfo?,
        val devInfo: DevInfo
    ) : NavDirections {
        override val actionId: Int = R.id.action_devInfoFragment_to_deviceDetailFragment

        /**
         * Recomputed on every read. mrchInfo may be null and is then stored as a null entry, while
         * devInfo is non-null, so its casts are to non-null types.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                result.putParcelable("mrchInfo", this.mrchInfo as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                result.putSerializable("mrchInfo", this.mrchInfo as Serializable?)
            } else {
                throw UnsupportedOperationException(MrchInfo::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(DevInfo::class.java)) {
                result.putParcelable("devInfo", this.devInfo as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(DevInfo::class.java)) {
                result.putSerializable("devInfo", this.devInfo as Serializable)
            } else {
                throw UnsupportedOperationException(DevInfo::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionDevInfoFragmentToDeviceDetailFragment(mrchInfo: MrchInfo?,
                devInfo: DevInfo): NavDirections =
                ActionDevInfoFragmentToDeviceDetailFragment(mrchInfo, devInfo)

        /**
         * No arguments travel with this action, so ActionOnlyNavDirections supplies an empty
         * argument Bundle.
         */
        fun actionDevInfoFragmentToDeviceGraph(): NavDirections =
                ActionOnlyNavDirections(R.id.action_devInfoFragment_to_device_graph)
    }
}
