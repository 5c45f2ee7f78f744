/*
 * Carries the detail screen's one required argument, serialNo, in a Bundle under the key
 * "serialNo". toBundle writes it, and fromBundle reads it back, rejecting a missing or null value.
 */
package com.alberix.huilaidian.merchant.fragments.devicebalance

import android.os.Bundle
import androidx.navigation.NavArgs

data class DevBalanceDetailFragmentArgs(
    val serialNo: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("serialNo", this.serialNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DevBalanceDetailFragmentArgs {
            // Sets the class loader before any read, so the bundle unparcels its contents with
            // this class's loader.
            bundle.classLoader = DevBalanceDetailFragmentArgs::class.java.classLoader
            val __serialNo : String?
            if (bundle.containsKey("serialNo")) {
                __serialNo = bundle.getString("serialNo")
                if (__serialNo == null) {
                    throw IllegalArgumentException("Argument \"serialNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"serialNo\" is missing and does not have an android:defaultValue")
            }
            return DevBalanceDetailFragmentArgs(__serialNo!!)
        }
    }
}
