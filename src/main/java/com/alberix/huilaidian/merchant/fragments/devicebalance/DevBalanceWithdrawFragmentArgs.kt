/*
 * Carries a withdrawal amount and a serial number as navigation arguments. toBundle writes them
 * under the keys "amount" and "serialNo", and fromBundle reads them back. fromBundle only accepts
 * a bundle that has both keys with non-null strings, as toBundle produces, so any key renamed in
 * one method must be renamed in the other.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class DevBalanceWithdrawFragmentArgs(
  val amount: String,
  val serialNo: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("amount", this.amount)
    result.putString("serialNo", this.serialNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DevBalanceWithdrawFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read from it.
      bundle.setClassLoader(DevBalanceWithdrawFragmentArgs::class.java.classLoader)
      val __amount : String?
      if (bundle.containsKey("amount")) {
        __amount = bundle.getString("amount")
        // A key that is present but holds null is rejected in the same way as a missing key. After
        // a successful read, neither property is ever null.
        if (__amount == null) {
          throw IllegalArgumentException("Argument \"amount\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"amount\" is missing and does not have an android:defaultValue")
      }
      val __serialNo : String?
      if (bundle.containsKey("serialNo")) {
        __serialNo = bundle.getString("serialNo")
        if (__serialNo == null) {
          throw IllegalArgumentException("Argument \"serialNo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"serialNo\" is missing and does not have an android:defaultValue")
      }
      return DevBalanceWithdrawFragmentArgs(__amount, __serialNo)
    }
  }
}
