/*
 * Carries the bank name and card number the confirm dialog shows, and converts them to and from a
 * Bundle under the keys bankName and bankCardNo; fromBundle is what the dialog calls in
 * onViewCreated.
 */
package com.alberix.huilaidian.merchant.fragments.bindcard

import android.os.Bundle
import androidx.navigation.NavArgs

/** NavArgs for [BindCardConfirmDialogFragment] */
data class BindCardConfirmDialogFragmentArgs(
    val bankName: String? = null,
    val bankCardNo: String? = null
) : NavArgs {
    /**
     * Null values are still written, so both keys are always present in the result.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("bankName", this.bankName)
        result.putString("bankCardNo", this.bankCardNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BindCardConfirmDialogFragmentArgs {
            // Sets the class loader on the passed bundle itself before reading from it.
            bundle.classLoader = BindCardConfirmDialogFragmentArgs::class.java.classLoader
            val __bankName : String?
            if (bundle.containsKey("bankName")) {
                __bankName = bundle.getString("bankName")
            } else {
                __bankName = null
            }
            val __bankCardNo : String?
            if (bundle.containsKey("bankCardNo")) {
                __bankCardNo = bundle.getString("bankCardNo")
            } else {
                __bankCardNo = null
            }
            return BindCardConfirmDialogFragmentArgs(__bankName, __bankCardNo)
        }
    }
}
