/*
 * Moves the page screen's SubsidyLimit argument into and out of a Bundle under the key
 * "subsidiesLimit". toBundle writes it, and fromBundle reads it back and rejects a missing or null
 * value.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import java.io.Serializable

data class SubsidiesLimitPageFragmentArgs(
  val subsidiesLimit: SubsidyLimit,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The type test is on the SubsidyLimit class, not on the instance. Parcelable is tried first
    // and Serializable second; any other class throws UnsupportedOperationException.
    if (Parcelable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
      result.putParcelable("subsidiesLimit", this.subsidiesLimit as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
      result.putSerializable("subsidiesLimit", this.subsidiesLimit as Serializable)
    } else {
      throw UnsupportedOperationException(SubsidyLimit::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SubsidiesLimitPageFragmentArgs {
      // Setting this class's loader on the bundle lets the bundle rebuild the stored SubsidyLimit
      // object when it is read.
      bundle.classLoader = SubsidiesLimitPageFragmentArgs::class.java.classLoader
      val __subsidiesLimit : SubsidyLimit?
      if (bundle.containsKey("subsidiesLimit")) {
        if (Parcelable::class.java.isAssignableFrom(SubsidyLimit::class.java) ||
            Serializable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
          __subsidiesLimit = bundle.get("subsidiesLimit") as SubsidyLimit?
        } else {
          throw UnsupportedOperationException(SubsidyLimit::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null fails here, and a missing key fails below, so
        // fromBundle never returns an args object without a SubsidyLimit.
        if (__subsidiesLimit == null) {
          throw IllegalArgumentException("Argument \"subsidiesLimit\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"subsidiesLimit\" is missing and does not have an android:defaultValue")
      }
      return SubsidiesLimitPageFragmentArgs(__subsidiesLimit)
    }
  }
}
