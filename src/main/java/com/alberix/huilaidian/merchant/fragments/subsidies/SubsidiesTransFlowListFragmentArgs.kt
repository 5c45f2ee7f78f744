/*
 * Wraps the one required transFlowNo string passed to a destination. toBundle stores it under the
 * "transFlowNo" key and fromBundle reads that same key back, so the two must stay in step.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import androidx.navigation.NavArgs

data class SubsidiesTransFlowListFragmentArgs(
  val transFlowNo: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("transFlowNo", this.transFlowNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SubsidiesTransFlowListFragmentArgs {
      // Sets the app's class loader on the bundle before any value is read from it.
      bundle.setClassLoader(SubsidiesTransFlowListFragmentArgs::class.java.classLoader)
      val __transFlowNo : String?
      if (bundle.containsKey("transFlowNo")) {
        __transFlowNo = bundle.getString("transFlowNo")
        // A key that is present but holds null is rejected just like a missing key, because the
        // property is non-null.
        if (__transFlowNo == null) {
          throw IllegalArgumentException("Argument \"transFlowNo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"transFlowNo\" is missing and does not have an android:defaultValue")
      }
      return SubsidiesTransFlowListFragmentArgs(__transFlowNo)
    }
  }
}
