/*
 * Moves the DeviceInfo argument of the voice broadcast video screen to and from a Bundle. toBundle
 * writes it under "deviceInfo", the same key the settings screen's directions use. fromBundle
 * reads it back and rejects a Bundle where it is missing or null.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.utils.DeviceInfo
import java.io.Serializable

data class VoiceBroadcastOpeVideoFragmentArgs(
  val deviceInfo: DeviceInfo
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tried before Serializable, in the same order the directions class uses.
    if (Parcelable::class.java.isAssignableFrom(DeviceInfo::class.java)) {
      result.putParcelable("deviceInfo", this.deviceInfo as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(DeviceInfo::class.java)) {
      result.putSerializable("deviceInfo", this.deviceInfo as Serializable)
    } else {
      throw UnsupportedOperationException(DeviceInfo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VoiceBroadcastOpeVideoFragmentArgs {
      // Sets the class loader from this class so that Parcelable values in the Bundle can be
      // rebuilt with the app's classes.
      bundle.classLoader = VoiceBroadcastOpeVideoFragmentArgs::class.java.classLoader
      val __deviceInfo : DeviceInfo?
      if (bundle.containsKey("deviceInfo")) {
        if (Parcelable::class.java.isAssignableFrom(DeviceInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(DeviceInfo::class.java)) {
          // Bundle.get returns the stored object without a type, so this one cast covers both the
          // Parcelable and the Serializable path.
          __deviceInfo = bundle.get("deviceInfo") as DeviceInfo?
        } else {
          throw UnsupportedOperationException(DeviceInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__deviceInfo == null) {
          throw IllegalArgumentException("Argument \"deviceInfo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"deviceInfo\" is missing and does not have an android:defaultValue")
      }
      return VoiceBroadcastOpeVideoFragmentArgs(__deviceInfo)
    }
  }
}
