/*
 * Carries a merchant-modify screen's title and merchant number, plus a flag that defaults to
 * false, to and from a Bundle under fixed string keys. toBundle and fromBundle use the same keys,
 * so a round trip gives back an equal object. fromBundle is the strict side: it rejects a missing
 * or null required value with IllegalArgumentException.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle

import androidx.navigation.NavArgs

data class MrchModifyFragmentArgs(
  val title: String,
  val mrchNo: String,
  val submitToMrchCenter: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", title)
    result.putString("mrchNo", mrchNo)
    result.putBoolean("submitToMrchCenter", submitToMrchCenter)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MrchModifyFragmentArgs {
      // Sets this class's loader on the bundle before any read, so stored values are unparceled
      // with the app's classes.
      bundle.setClassLoader(MrchModifyFragmentArgs::class.java.classLoader)
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __mrchNo : String?
      if (bundle.containsKey("mrchNo")) {
        __mrchNo = bundle.getString("mrchNo")
        if (__mrchNo == null) {
          throw IllegalArgumentException("Argument \"mrchNo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mrchNo\" is missing and does not have an android:defaultValue")
      }
      // The flag is optional. For example, a bundle holding only title and mrchNo yields
      // submitToMrchCenter = false.
      val __submitToMrchCenter : Boolean
      if (bundle.containsKey("submitToMrchCenter")) {
        __submitToMrchCenter = bundle.getBoolean("submitToMrchCenter")
      } else {
        __submitToMrchCenter = false
      }
      return MrchModifyFragmentArgs(__title, __mrchNo, __submitToMrchCenter)
    }
  }
}
