/*
 * Carries the detail screen's arguments through a Bundle. toBundle writes payNo and showRelate
 * under fixed keys, and fromBundle reads them back under the same keys. payNo is required and must
 * be non-null, while a missing showRelate falls back to true, the same as the constructor default.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle

import androidx.navigation.NavArgs

data class TransFlowDetailFragmentArgs(
  val payNo: String,
  val showRelate: Boolean = true
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("payNo", this.payNo)
    result.putBoolean("showRelate", this.showRelate)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TransFlowDetailFragmentArgs {
      // Sets the loader the Bundle uses when it unparcels its values.
      bundle.classLoader = TransFlowDetailFragmentArgs::class.java.classLoader
      val __payNo : String?
      if (bundle.containsKey("payNo")) {
        __payNo = bundle.getString("payNo")
        // A key that is present but maps to null is rejected, just like a missing key, but with
        // its own message.
        if (__payNo == null) {
          throw IllegalArgumentException("Argument \"payNo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"payNo\" is missing and does not have an android:defaultValue")
      }
      val __showRelate : Boolean
      if (bundle.containsKey("showRelate")) {
        __showRelate = bundle.getBoolean("showRelate")
      } else {
        // This matches the constructor default, so a Bundle without this key behaves like an
        // omitted argument.
        __showRelate = true
      }
      return TransFlowDetailFragmentArgs(__payNo, __showRelate)
    }
  }
}
