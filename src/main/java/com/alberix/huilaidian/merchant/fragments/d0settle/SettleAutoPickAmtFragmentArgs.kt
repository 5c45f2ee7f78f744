/*
 * Carries the required mrchNo navigation argument to and from a Bundle under the key "mrchNo".
 * fromBundle rejects a missing key or a null value with IllegalArgumentException, so a built
 * instance always holds a non-null string.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle

import androidx.navigation.NavArgs

data class SettleAutoPickAmtFragmentArgs(
    val mrchNo: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettleAutoPickAmtFragmentArgs {
            // Sets the class loader before reading so the bundle unpacks with this class's loader.
            bundle.classLoader = SettleAutoPickAmtFragmentArgs::class.java.classLoader
            val __mrchNo : String?
            if (bundle.containsKey("mrchNo")) {
                __mrchNo = bundle.getString("mrchNo")
                if (__mrchNo == null) {
                    throw IllegalArgumentException("Argument \"mrchNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mrchNo\" is missing and does not have an android:defaultValue")
            }
            return SettleAutoPickAmtFragmentArgs(__mrchNo)
        }
    }
}
