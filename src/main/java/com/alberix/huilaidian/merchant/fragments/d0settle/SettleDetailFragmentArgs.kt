/*
 * Holds the single required navigation argument, cashNo. toBundle stores it under the key
 * "cashNo", and fromBundle reads it back, throwing IllegalArgumentException when the value cannot
 * be produced.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle

import androidx.navigation.NavArgs

data class SettleDetailFragmentArgs(
    val cashNo: String
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("cashNo", this.cashNo)
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettleDetailFragmentArgs {
            bundle.classLoader = SettleDetailFragmentArgs::class.java.classLoader
            val __cashNo : String?
            if (bundle.containsKey("cashNo")) {
                __cashNo = bundle.getString("cashNo")
                if (__cashNo == null) {
                    throw IllegalArgumentException("Argument \"cashNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"cashNo\" is missing and does not have an android:defaultValue")
            }
            return SettleDetailFragmentArgs(__cashNo)
        }
    }
}
