/*
 * Carries the optional RiskMrch array into WithdrawRiskFailFragment by converting it to and from a
 * Bundle under the "riskMrchs" key. toBundle writes the key even when the array is null, and
 * fromBundle turns a missing key or a null value into null.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.balance.RiskMrch

data class WithdrawRiskFailFragmentArgs(
  val riskMrchs: Array<RiskMrch>? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelableArray("riskMrchs", this.riskMrchs)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WithdrawRiskFailFragmentArgs {
      // Set before reading, so the parcelled RiskMrch elements can be resolved.
      bundle.classLoader = WithdrawRiskFailFragmentArgs::class.java.classLoader
      val __riskMrchs : Array<RiskMrch>?
      if (bundle.containsKey("riskMrchs")) {
        @Suppress("DEPRECATION")
        val __riskMrchs1 = bundle.getParcelableArray("riskMrchs")
        // getParcelableArray returns plain Parcelables, so each element is cast to RiskMrch; a
        // non-RiskMrch element would throw ClassCastException.
        __riskMrchs = __riskMrchs1?.map { it as RiskMrch }?.toTypedArray()
      } else {
        __riskMrchs = null
      }
      return WithdrawRiskFailFragmentArgs(__riskMrchs)
    }
  }
}
