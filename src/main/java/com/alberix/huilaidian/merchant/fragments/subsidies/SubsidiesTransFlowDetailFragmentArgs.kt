/*
 * Carries the transaction flow number between screens in a Bundle. toBundle writes it under
 * "transFlowNo", and fromBundle reads it back. fromBundle throws IllegalArgumentException when the
 * key is absent or when it holds null.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import androidx.navigation.NavArgs

data class SubsidiesTransFlowDetailFragmentArgs(
  val transFlowNo: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("transFlowNo", this.transFlowNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SubsidiesTransFlowDetailFragmentArgs {
      // The class loader is set before any read so the bundle can unpack its values.
      bundle.classLoader = SubsidiesTransFlowDetailFragmentArgs::
          class.java.classLoader
      val __transFlowNo : String?
      if (bundle.containsKey("transFlowNo")) {
        __transFlowNo = bundle.getString("transFlowNo")
        if (__transFlowNo == null) {
          throw IllegalArgumentException("Argument \"transFlowNo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"transFlowNo\" is missing and does not have an android:defaultValue")
      }
      return SubsidiesTransFlowDetailFragmentArgs(__transFlowNo)
    }
  }
}
