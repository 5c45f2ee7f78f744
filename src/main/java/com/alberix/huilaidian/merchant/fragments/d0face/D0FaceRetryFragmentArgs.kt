/*
 * Carries the three string arguments of the retry screen and converts them to and from a Bundle.
 * toBundle writes each value under a key named after its field, and fromBundle reads the same keys
 * back, so the key strings in the two methods must stay identical.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavArgs

data class D0FaceRetryFragmentArgs(
  val failMsg: String,
  val mrchNo: String,
  val settleName: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("failMsg", this.failMsg)
    result.putString("mrchNo", this.mrchNo)
    result.putString("settleName", this.settleName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): D0FaceRetryFragmentArgs {
      // The class loader is set before any read, so the bundle unpacks with this class's loader.
      bundle.classLoader = D0FaceRetryFragmentArgs::class.java.classLoader
      // Each of the three arguments is required. A missing key and a key holding null both raise
      // IllegalArgumentException, with different messages, while an empty string is accepted.
      val __failMsg : String?
      if (bundle.containsKey("failMsg")) {
        __failMsg = bundle.getString("failMsg")
        if (__failMsg == null) {
          throw IllegalArgumentException("Argument \"failMsg\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"failMsg\" is missing and does not have an android:defaultValue")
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
      val __settleName : String?
      if (bundle.containsKey("settleName")) {
        __settleName = bundle.getString("settleName")
        if (__settleName == null) {
          throw IllegalArgumentException("Argument \"settleName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"settleName\" is missing and does not have an android:defaultValue")
      }
      // Reached only when all three values are present and non-null.
      return D0FaceRetryFragmentArgs(__failMsg, __mrchNo, __settleName)
    }
  }
}
