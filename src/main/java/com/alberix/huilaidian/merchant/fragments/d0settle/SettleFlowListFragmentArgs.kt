/*
 * Carries an optional merchant number and name to the settlement flow list through navigation,
 * writing them to a Bundle and reading them back under the keys "mrchNo" and "mrchName".
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import androidx.navigation.NavArgs

data class SettleFlowListFragmentArgs(
    val mrchNo: String? = null,
    val mrchName: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        result.putString("mrchName", this.mrchName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettleFlowListFragmentArgs {
            bundle.setClassLoader(SettleFlowListFragmentArgs::class.java.classLoader)
            // A missing key gives null, which matches the constructor default.
            val __mrchNo : String?
            if (bundle.containsKey("mrchNo")) {
                __mrchNo = bundle.getString("mrchNo")
            } else {
                __mrchNo = null
            }
            val __mrchName : String?
            if (bundle.containsKey("mrchName")) {
                __mrchName = bundle.getString("mrchName")
            } else {
                __mrchName = null
            }
            return SettleFlowListFragmentArgs(__mrchNo, __mrchName)
        }
    }
}
