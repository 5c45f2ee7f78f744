/*
 * Holds the arguments for the subsidies appeal screen and converts them to and from a Bundle.
 * toBundle writes both keys, and fromBundle reads them back.
 */
package com.alberix.huilaidian.merchant.fragments.subsidiesappeal

import android.os.Bundle

import androidx.navigation.NavArgs

data class SubsidiesAppealFragmentArgs(
    val mercNo: String,
    val mercName: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mercNo", this.mercNo)
        result.putString("mercName", this.mercName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubsidiesAppealFragmentArgs {
            bundle.setClassLoader(SubsidiesAppealFragmentArgs::class.java.classLoader)
            // mercNo is required, so a missing key fails right away rather than producing a
            // half-built object.
            if (!bundle.containsKey("mercNo")) {
                throw IllegalArgumentException("Required argument \"mercNo\" is missing and does not have an android:defaultValue")
            }
            val mercNo: String
            // A present key with a null value also fails, because mercNo is non-nullable.
            mercNo = bundle.getString("mercNo") ?: throw IllegalArgumentException("Argument \"mercNo\" is marked as non-null but was passed a null value.")
            // mercName is optional, and an absent key gives null, matching the constructor
            // default.
            val mercName : String? = if (bundle.containsKey("mercName")) {
                bundle.getString("mercName")
            }else null
            return SubsidiesAppealFragmentArgs(mercNo, mercName)
        }
    }
}
