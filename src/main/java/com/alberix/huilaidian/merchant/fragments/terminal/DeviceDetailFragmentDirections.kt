/*
 * Builds the navigation action from the device detail screen to the linking device selection
 * screen. The companion factory only wraps its five arguments in a private NavDirections object.
 * That object's actionId names the navigation action, and its arguments getter builds a new Bundle
 * on each read. The keys written here are the ones LinkingSelectDeviceFragmentArgs.fromBundle
 * reads back, so renaming a key on one side only makes that read fail with a missing-argument
 * error.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import java.io.Serializable

/**
 * The private constructor stops instances from being made, so callers reach the action only
 * through the companion function.
 */
class DeviceDetailFragmentDirections private constructor() {

    companion object {

        fun actionDeviceDetailFragmentToLinkingSelectDeviceFragment(
            mercNo: String?, // 所属商户号
            devFormType: DevFormType,
            devType: String?, // 设备类型
            linkedDeviceCsnList: Array<String>?, // 已关联的设备SN列表
            boundDevSn: String?  // 绑定的设备序列号
        ): NavDirections = ActionDeviceDetailFragmentToLinkingSelectDeviceFragment(mercNo, devFormType, devType, linkedDeviceCsnList, boundDevSn)
    }

    private data class ActionDeviceDetailFragmentToLinkingSelectDeviceFragment(val mercNo: String?,
                                                                               val devFormType: DevFormType,
                                                                               val devType: String?,
                                                                               val linkedDeviceCsnList: Array<String>?,
                                                                               val boundDevSn:String?) : NavDirections {

        override val actionId: Int = R.id.action_deviceDetailFragment_to_linkingSelectDeviceFragment

        /**
         * The bundle is rebuilt on every access, so later reads reflect the action's immutable
         * properties rather than a cached copy.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // A null mercNo still creates the key, which the receiving fromBundle requires even
            // though it accepts null values.
            result.putString("mercNo", this.mercNo)
            // The branch is chosen from the DevFormType class. Parcelable wins when the class
            // implements both interfaces, and the throw is reached only when it implements
            // neither.
            if (Parcelable::class.java.isAssignableFrom(DevFormType::class.java)) {
                result.putParcelable("devFormType", this.devFormType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(DevFormType::class.java)) {
                result.putSerializable("devFormType", this.devFormType as Serializable)
            } else {
                throw UnsupportedOperationException(DevFormType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }


            result.putString("devType", this.devType)
            // A null array is stored as a null value under the key, so the receiver's presence
            // check still passes.
            result.putStringArray("linkedDeviceCsnList", this.linkedDeviceCsnList)
            result.putString("boundDevSn", this.boundDevSn)
            return result
        }
    }
}
