/*
 * Does the same BindBean round trip as the device-info arguments, except that bindBean is
 * optional. It defaults to null, and a missing key reads back as null instead of throwing.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

data class DeviceActivationFragmentArgs(
    val bindBean: BindBean? = null
) : NavArgs {
    /**
     * If BindBean implements neither interface, nothing is stored and an empty Bundle is returned
     * without error. fromBundle, by contrast, throws in that case when the key is present.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putParcelable("bindBean", this.bindBean as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putSerializable("bindBean", this.bindBean as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeviceActivationFragmentArgs {
            bundle.classLoader = DeviceActivationFragmentArgs::class.java.classLoader
            val __bindBean : BindBean?
            if (bundle.containsKey("bindBean")) {
                if (Parcelable::class.java.isAssignableFrom(BindBean::class.java) ||
                    Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                    __bindBean = bundle.get("bindBean") as BindBean?
                } else {
                    throw UnsupportedOperationException(BindBean::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Example: a Bundle with no "bindBean" entry gives
                // DeviceActivationFragmentArgs(null), which equals the default-constructed
                // instance.
                __bindBean = null
            }
            return DeviceActivationFragmentArgs(__bindBean)
        }
    }
}
