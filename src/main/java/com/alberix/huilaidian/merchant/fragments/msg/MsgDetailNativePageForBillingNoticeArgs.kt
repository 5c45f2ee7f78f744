/*
 * Carries the single required batchNo navigation argument, packing it into a Bundle with toBundle
 * and rebuilding it with fromBundle; both sides must use the same "batchNo" key.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.os.Bundle
import androidx.navigation.NavArgs

data class MsgDetailNativePageForBillingNoticeArgs(
    val batchNo: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("batchNo", this.batchNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MsgDetailNativePageForBillingNoticeArgs {
            bundle.classLoader = MsgDetailNativePageForBillingNoticeArgs::class.java.classLoader
            // fromBundle throws IllegalArgumentException both when the key is absent and when it
            // is present but null, so a caller must always put a non-null string.
            val __batchNo : String?
            if (bundle.containsKey("batchNo")) {
                __batchNo = bundle.getString("batchNo")
                if (__batchNo == null) {
                    throw IllegalArgumentException("Argument \"batchNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"batchNo\" is missing and does not have an android:defaultValue")
            }
            return MsgDetailNativePageForBillingNoticeArgs(__batchNo)
        }
    }
}
