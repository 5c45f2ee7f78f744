/*
 * Typed holder for the set-amount screen's single optional argument, converting it to and from a
 * Bundle under the "equipCsn" key.
 */
package com.alberix.huilaidian.merchant.fragments.qrcode

import android.os.Bundle
import androidx.navigation.NavArgs

data class PaymentCodeSetAmountFragmentArgs(
  val equipCsn: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The key is written even when the value is null.
    result.putString("equipCsn", this.equipCsn)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentCodeSetAmountFragmentArgs {
      bundle.setClassLoader(PaymentCodeSetAmountFragmentArgs::class.java.classLoader)
      val __equipCsn : String?
      if (bundle.containsKey("equipCsn")) {
        __equipCsn = bundle.getString("equipCsn")
      } else {
        __equipCsn = null
      }
      return PaymentCodeSetAmountFragmentArgs(__equipCsn)
    }
  }
}
