/*
 * Carries the merchant number navigation argument, writing it into a Bundle under the key "mrchNo"
 * and rebuilding it from one.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import androidx.navigation.NavArgs

data class MrchStarInfoFragmentArgs(
  val mrchNo: String? = ""
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("mrchNo", this.mrchNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MrchStarInfoFragmentArgs {
      bundle.classLoader = MrchStarInfoFragmentArgs::class.java.classLoader
      val __mrchNo : String?
      if (bundle.containsKey("mrchNo")) {
        __mrchNo = bundle.getString("mrchNo")
      } else {
        __mrchNo = ""
      }
      return MrchStarInfoFragmentArgs(__mrchNo)
    }
  }
}
