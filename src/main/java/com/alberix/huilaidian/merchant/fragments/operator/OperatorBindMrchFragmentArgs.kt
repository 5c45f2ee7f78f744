/*
 * Moves the bind screen's optional type and operator number between a navigation Bundle and a
 * value object. fromBundle and toBundle use the same two keys, so values round-trip unchanged.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavArgs

data class OperatorBindMrchFragmentArgs(
  val type: String? = null,
  val operateNo: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("type", this.type)
    result.putString("operateNo", this.operateNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OperatorBindMrchFragmentArgs {
      // Points the bundle at this class's loader before any key is read.
      bundle.classLoader = OperatorBindMrchFragmentArgs::class.java.classLoader
      val __type : String?
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type")
      } else {
        __type = null
      }
      val __operateNo : String?
      if (bundle.containsKey("operateNo")) {
        __operateNo = bundle.getString("operateNo")
      } else {
        __operateNo = null
      }
      return OperatorBindMrchFragmentArgs(__type, __operateNo)
    }
  }
}
