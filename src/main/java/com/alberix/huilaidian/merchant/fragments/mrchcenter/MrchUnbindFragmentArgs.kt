/*
 * Holds the single required mrchNo navigation argument and converts it to and from a Bundle.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import androidx.navigation.NavArgs

data class MrchUnbindFragmentArgs(
        val mrchNo: String
) : NavArgs {
    /**
     * Writes mrchNo under the key that fromBundle and MrchUnbindFragment.onCreate read.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MrchUnbindFragmentArgs {
            bundle.classLoader = MrchUnbindFragmentArgs::class.java.classLoader
            val __mrchNo : String?
            if (bundle.containsKey("mrchNo")) {
                __mrchNo = bundle.getString("mrchNo")
                if (__mrchNo == null) {
                    throw IllegalArgumentException("Argument \"mrchNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mrchNo\" is missing and does not have an android:defaultValue")
            }
            return MrchUnbindFragmentArgs(__mrchNo)
        }
    }
}
