/*
 * Holds the four string arguments of the withdrawal confirmation dialog and converts them to and
 * from a Bundle. toBundle writes each under its property name, and fromBundle reads those same
 * keys back, so both sides must agree on the names. Every argument is required and non-null;
 * fromBundle checks them in declaration order and throws on the first failure.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import androidx.navigation.NavArgs

data class SettlePickConfirmDialogFragmentArgs(
  val cashAmt: String,
  val rate: String,
  val chargeAmt: String,
  val minChargeAmt: String
) : NavArgs {
  /**
   * Round-trips with fromBundle: a bundle produced here always passes its checks.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("cashAmt", this.cashAmt)
    result.putString("rate", this.rate)
    result.putString("chargeAmt", this.chargeAmt)
    result.putString("minChargeAmt", this.minChargeAmt)
    return result
  }

  companion object {
    @JvmStatic

    fun fromBundle(bundle: Bundle): SettlePickConfirmDialogFragmentArgs {
      // Sets the loader used to unparcel values from this bundle before any lookup.
      bundle.setClassLoader(SettlePickConfirmDialogFragmentArgs::class.java.classLoader)
      val __cashAmt : String?
      if (bundle.containsKey("cashAmt")) {
        __cashAmt = bundle.getString("cashAmt")
        if (__cashAmt == null) {
          throw IllegalArgumentException("Argument \"cashAmt\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"cashAmt\" is missing and does not have an android:defaultValue")
      }
      val __rate : String?
      if (bundle.containsKey("rate")) {
        __rate = bundle.getString("rate")
        if (__rate == null) {
          throw IllegalArgumentException("Argument \"rate\" is marked as non-null but was passed a null value.")
        }
      } else {
        // E.g. a bundle holding only cashAmt gets this far and throws here.
        throw IllegalArgumentException("Required argument \"rate\" is missing and does not have an android:defaultValue")
      }
      val __chargeAmt : String?
      if (bundle.containsKey("chargeAmt")) {
        __chargeAmt = bundle.getString("chargeAmt")
        if (__chargeAmt == null) {
          throw IllegalArgumentException("Argument \"chargeAmt\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"chargeAmt\" is missing and does not have an android:defaultValue")
      }
      val __minChargeAmt : String?
      if (bundle.containsKey("minChargeAmt")) {
        __minChargeAmt = bundle.getString("minChargeAmt")
        if (__minChargeAmt == null) {
          throw IllegalArgumentException("Argument \"minChargeAmt\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"minChargeAmt\" is missing and does not have an android:defaultValue")
      }
      // Positional order must match the constructor: cashAmt, rate, chargeAmt, minChargeAmt.
      return SettlePickConfirmDialogFragmentArgs(__cashAmt, __rate, __chargeAmt, __minChargeAmt)
    }
  }
}
