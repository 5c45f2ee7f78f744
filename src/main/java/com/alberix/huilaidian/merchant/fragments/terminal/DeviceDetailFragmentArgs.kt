/*
 * Converts the device detail screen's navigation arguments, an optional merchant record and a
 * required device record, to and from an Android Bundle under the keys "mrchInfo" and "devInfo".
 * toBundle writes each object as Parcelable when its class implements Parcelable, otherwise as
 * Serializable, and throws if it implements neither. fromBundle reads both back with the same
 * keys. Both keys must exist in the bundle: a null merchant value is accepted, but a null device
 * value is rejected. The key strings must match between the two methods and any other code that
 * fills the bundle.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import java.io.Serializable

/**
 * Equality and hashCode come from both properties, so two args objects holding equal records
 * compare equal.
 */
data class DeviceDetailFragmentArgs(
    val mrchInfo: MrchInfo?,
    val devInfo: DevInfo,
) : NavArgs {


    fun toBundle(): Bundle {
        val result = Bundle()
        // The check runs on the class, not the value, so a null mrchInfo still takes this branch
        // and stores the key with a null value. Parcelable is tested first, so a class
        // implementing both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putParcelable("mrchInfo", this.mrchInfo)
        } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable?)
        } else {
            throw UnsupportedOperationException(MrchInfo::class.java.getName().toString() + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // The same branch order applies here, so the device record takes whichever form the
        // merchant record would take if it implemented the same interfaces.
        if (Parcelable::class.java.isAssignableFrom(DevInfo::class.java)) {
            result.putParcelable("devInfo",this.devInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DevInfo::class.java)) {
            result.putSerializable("devInfo",this.devInfo as Serializable?)
        } else {
            throw UnsupportedOperationException(DevInfo::class.java.getName().toString() + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DeviceDetailFragmentArgs {
            var __mrchInfo: MrchInfo?
            var __devInfo: DevInfo?
            bundle.classLoader = DeviceDetailFragmentArgs::class.java.classLoader
            // containsKey is true even for a key stored with null, which toBundle writes when
            // mrchInfo is null. A bundle from toBundle therefore always passes this check.
            if (bundle.containsKey("mrchInfo")) {
                if (!Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) && !Serializable::class.java.isAssignableFrom(
                        MrchInfo::class.java
                    )
                ) {
                    throw UnsupportedOperationException(MrchInfo::class.java.getName().toString() + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Any value of another type under this key raises ClassCastException here, while
                // null passes through the nullable cast.
                __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
            } else {
                throw IllegalArgumentException("Required argument \"mrchInfo\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("devInfo")) {
                if(!Parcelable::class.java.isAssignableFrom(DevInfo::class.java)
                    &&
                    !Serializable::class.java.isAssignableFrom(DevInfo::class.java)) {
                    throw  UnsupportedOperationException(DevInfo::class.java.getName().toString() + " must implement Parcelable or Serializable or must be an Enum.")
                }
                __devInfo = bundle.get("devInfo") as DevInfo?
            } else {
                throw IllegalArgumentException("Required argument \"devInfo\" is missing and does not have an android:defaultValue")
            }

            // The nullable cast above lets null through, so a present but null "devInfo" key is
            // caught here and throws before the non-null constructor parameter is reached.
            if(__devInfo == null) {
                throw IllegalArgumentException("Argument \"devInfo\" is marked as non-null but was passed a null value.")
            }


            return DeviceDetailFragmentArgs(__mrchInfo,__devInfo)
        }
    }
}
