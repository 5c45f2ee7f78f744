/*
 * Carries the optional order number and pay number for the refund screen. toBundle packs them into
 * a Bundle, and fromBundle reads them back under the same two keys.
 */
package com.alberix.huilaidian.merchant.fragments.refund

import android.os.Bundle
import androidx.navigation.NavArgs

data class TransRefundFragmentArgs(
        val orderNo: String? = null,
        val payNo: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // Both keys are always written, even when null, so fromBundle finds each key present and
        // reads null back.
        bundle.putString("orderNo", orderNo)
        bundle.putString("payNo", payNo)
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransRefundFragmentArgs {
            bundle.classLoader = TransRefundFragmentArgs::class.java.classLoader
            val __orderNo : String?
            if (bundle.containsKey("orderNo")) {
                __orderNo = bundle.getString("orderNo")
            } else {
                __orderNo  = null
            }
            val __payNo : String?
            if (bundle.containsKey("payNo")) {
                __payNo = bundle.getString("payNo")
            } else {
                __payNo  = null
            }
            return TransRefundFragmentArgs(__orderNo, __payNo)
        }
    }
}
