/*
 * Carries this fragment's arguments: a required merchant info and an optional merchant status,
 * stored in a Bundle under the keys "mrchInfo" and "mrchStatus". toBundle chooses Parcelable or
 * Serializable storage for each type with a runtime class check. fromBundle reads the keys back,
 * applies the same check, and requires mrchInfo to be present and non-null. The fragment calls
 * fromBundle in onCreate to obtain both values.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import java.io.Serializable

data class MrchSettingsFragmentArgs(
  val mrchStatus: MrchStatusBody? = null,
  val mrchInfo: MrchInfo
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested before Serializable, so a type implementing both is stored as
    // Parcelable; if MrchStatusBody is neither, the key is left out and fromBundle later reads
    // null.
    if (Parcelable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
      result.putParcelable("mrchStatus", this.mrchStatus as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
      result.putSerializable("mrchStatus", this.mrchStatus as Serializable?)
    }
    // For the required mrchInfo, a type that is neither Parcelable nor Serializable throws here
    // instead of being left out.
    if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
      result.putParcelable("mrchInfo", this.mrchInfo as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
      result.putSerializable("mrchInfo", this.mrchInfo as Serializable)
    } else {
      throw UnsupportedOperationException(MrchInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MrchSettingsFragmentArgs {
      // Sets the class loader so the bundle can rebuild the app's own classes when the values are
      // read.
      bundle.classLoader = MrchSettingsFragmentArgs::class.java.classLoader
      val __mrchStatus : MrchStatusBody?
      if (bundle.containsKey("mrchStatus")) {
        if (Parcelable::class.java.isAssignableFrom(MrchStatusBody::class.java) ||
            Serializable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
          __mrchStatus = bundle.get("mrchStatus") as MrchStatusBody?
        } else {
          throw UnsupportedOperationException(MrchStatusBody::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __mrchStatus = null
      }
      // A missing key and a stored null (checked below) are both rejected with
      // IllegalArgumentException, so a returned instance always holds a non-null mrchInfo.
      if (!bundle.containsKey("mrchInfo")) {
        throw IllegalArgumentException("Required argument \"mrchInfo\" is missing and does not have an android:defaultValue")
      }
      val __mrchInfo : MrchInfo?
      if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) ||
          Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
        __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
      } else {
        throw UnsupportedOperationException(MrchInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (__mrchInfo == null) {
        throw IllegalArgumentException("Argument \"mrchInfo\" is marked as non-null but was passed a null value.")
      }
      return MrchSettingsFragmentArgs(__mrchStatus, __mrchInfo)
    }
  }
}
