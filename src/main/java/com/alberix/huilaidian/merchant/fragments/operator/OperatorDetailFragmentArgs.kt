/*
 * Carries one optional operator number for the detail screen to and from a Bundle under the key
 * mOperateNo.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavArgs

data class OperatorDetailFragmentArgs(
  val mOperateNo: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("mOperateNo", this.mOperateNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OperatorDetailFragmentArgs {
      bundle.classLoader = OperatorDetailFragmentArgs::class.java.classLoader
      val __mOperateNo : String?
      if (bundle.containsKey("mOperateNo")) {
        __mOperateNo = bundle.getString("mOperateNo")
      } else {
        __mOperateNo = null
      }
      return OperatorDetailFragmentArgs(__mOperateNo)
    }
  }
}
