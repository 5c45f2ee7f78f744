/*
 * Passes one optional merchant number through navigation under the key "select_mer_no", which
 * differs from the property name. toBundle stores the value even when it is null, and fromBundle
 * returns null for a missing key, so both cases give selectMerNo == null.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class MerchantListFragmentArgs(
    val selectMerNo: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("select_mer_no", this.selectMerNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MerchantListFragmentArgs {
            bundle.setClassLoader(MerchantListFragmentArgs::class.java.classLoader)
            val __selectMerNo : String?
            if (bundle.containsKey("select_mer_no")) {
                __selectMerNo = bundle.getString("select_mer_no")
            } else {
                __selectMerNo = null
            }
            return  MerchantListFragmentArgs(
                    __selectMerNo
            )
        }
    }
}
