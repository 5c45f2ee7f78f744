/*
 * Carries the bank list screen's navigation arguments in a Bundle. toBundle writes all five fields
 * under fixed string keys, and fromBundle reads them back with the same keys, so a key renamed in
 * one method must be renamed in the other. provinceId and cityId are required: fromBundle throws
 * IllegalArgumentException when either key is absent or holds null. The other three fields fall
 * back to null or false when their key is absent, which matches the constructor defaults.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class BankListFragmentArgs(
    val provinceId: String,
    val cityId: String,
    val bankName: String? = null,
    val isBranch: Boolean = false,
    val bankId: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("provinceId", this.provinceId)
        result.putString("cityId", this.cityId)
        result.putString("bankName", this.bankName)
        result.putBoolean("isBranch", this.isBranch)
        result.putString("bankId", this.bankId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BankListFragmentArgs {
            // Sets the loader the Bundle uses if it has to unparcel its contents before the reads
            // below.
            bundle.setClassLoader(BankListFragmentArgs::class.java.classLoader)
            val __provinceId : String?
            if (bundle.containsKey("provinceId")) {
                __provinceId = bundle.getString("provinceId")
                // A key that is present but holds null still fails, because the property is
                // non-null.
                if (__provinceId == null) {
                    throw IllegalArgumentException("Argument \"provinceId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"provinceId\" is missing and does not have an android:defaultValue")
            }
            val __cityId : String?
            if (bundle.containsKey("cityId")) {
                __cityId = bundle.getString("cityId")
                if (__cityId == null) {
                    throw IllegalArgumentException("Argument \"cityId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"cityId\" is missing and does not have an android:defaultValue")
            }
            // Optional fields from here down: a bundle with only provinceId and cityId gives
            // bankName null, isBranch false and bankId null.
            val __bankName : String?
            if (bundle.containsKey("bankName")) {
                __bankName = bundle.getString("bankName")
            } else {
                __bankName = null
            }
            val __isBranch : Boolean
            if (bundle.containsKey("isBranch")) {
                __isBranch = bundle.getBoolean("isBranch")
            } else {
                __isBranch = false
            }
            val __bankId : String?
            if (bundle.containsKey("bankId")) {
                __bankId = bundle.getString("bankId")
            } else {
                __bankId = null
            }
            return  BankListFragmentArgs(
                    __provinceId,
                    __cityId,
                    __bankName,
                    __isBranch,
                    __bankId
            )
        }
    }
}
