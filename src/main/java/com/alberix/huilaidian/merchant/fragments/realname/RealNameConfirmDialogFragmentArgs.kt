/*
 * Holds the optional real name and ID card number for the confirmation dialog and converts them to
 * and from a Bundle under the keys realName and idCardNo.
 */
package com.alberix.huilaidian.merchant.fragments.realname

import android.os.Bundle

import androidx.navigation.NavArgs

data class RealNameConfirmDialogFragmentArgs(
    val realName: String? = null,
    val idCardNo: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("realName", this.realName)
    result.putString("idCardNo", this.idCardNo)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RealNameConfirmDialogFragmentArgs {
      bundle.classLoader = RealNameConfirmDialogFragmentArgs::class.java.classLoader
      val __realName : String?
      if (bundle.containsKey("realName")) {
        __realName = bundle.getString("realName")
      } else {
        __realName = null
      }
      val __idCardNo : String?
      if (bundle.containsKey("idCardNo")) {
        __idCardNo = bundle.getString("idCardNo")
      } else {
        __idCardNo = null
      }
      return RealNameConfirmDialogFragmentArgs(__realName, __idCardNo)
    }
  }
}
