/*
 * Carries the single required operatorNo string argument for the bound-stores screen, and converts
 * it to and from a Bundle under the key "operatorNo".
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavArgs

data class OperatorShowMrchFragmentArgs(/**
 * 员工号
 */
val operatorNo: String
) : NavArgs {
    /**
     * Writes under the same key that fromBundle reads.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("operatorNo", this.operatorNo)
        return result
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OperatorShowMrchFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = OperatorShowMrchFragmentArgs::class.java.classLoader
            val __operatorNo : String?
                if (bundle.containsKey("operatorNo")) {
                    __operatorNo = bundle.getString("operatorNo")
                    if (__operatorNo == null) {
                        throw IllegalArgumentException("Argument \"operatorNo\" is marked as non-null but was passed a null value.")
                    } else {
                        return OperatorShowMrchFragmentArgs(__operatorNo)
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"operatorNo\" is missing and does not have an android:defaultValue")
                }
        }
    }
}
