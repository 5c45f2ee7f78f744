/*
 * Creates, through companion factories, the three NavDirections that leave the device-activation
 * screen. Two of them wrap an optional BindBean, defaulting to null, in private data classes whose
 * arguments getter writes it under "bindBean". The third sends no arguments. Because the wrappers
 * are data classes, two directions of the same kind with equal bindBean values compare equal.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

class DeviceActivationFragmentDirections private constructor() {
    private data class ActionDeviceToBindingSelectDeviceFragment(
        val bindBean: BindBean? = null
    ) : NavDirections {
        override val actionId: Int =
                R.id.action_device_to_bindingSelectDeviceFragment

        /**
         * Built fresh on each read. A null bindBean is still written as a null entry under the
         * key, so the receiving side sees the key as present.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
                result.putParcelable("bindBean", this.bindBean as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                result.putSerializable("bindBean", this.bindBean as Serializable?)
            }
            return result
        }
    }

    private data class ActionDeviceToBindResultFragment(
        val bindBean: BindBean? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_device_to_bindResultFragment

        /**
         * Identical to the other wrapper apart from actionId, so any change to the key or the
         * encoding must be made in both.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
                result.putParcelable("bindBean", this.bindBean as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                result.putSerializable("bindBean", this.bindBean as Serializable?)
            }
            return result
        }
    }

    companion object {
        fun actionDeviceToBindingSelectDeviceFragment(bindBean: BindBean? = null):
                NavDirections = ActionDeviceToBindingSelectDeviceFragment(bindBean)

        fun actionDeviceToBindResultFragment(bindBean: BindBean? = null): NavDirections =
                ActionDeviceToBindResultFragment(bindBean)

        fun actionDeviceToMrchListFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_device_to_mrchListFragment)
    }
}
