/*
 * Holds the two required string arguments of the first phone-change step and converts them to and
 * from a Bundle under keys "mrchNo" and "oldPhone". Unlike MrchPageFragmentArgs, fromBundle has no
 * defaults: a missing key or a null value throws IllegalArgumentException.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import androidx.navigation.NavArgs

data class MrchPhoneModify1FragmentArgs(
    val mrchNo: String,
    val oldPhone: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        result.putString("oldPhone", this.oldPhone)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MrchPhoneModify1FragmentArgs {
            bundle.setClassLoader(MrchPhoneModify1FragmentArgs::class.java.classLoader)
            val __mrchNo : String?
            if (bundle.containsKey("mrchNo")) {
                __mrchNo = bundle.getString("mrchNo")
                // A key stored with a null value passes containsKey, so it is caught here rather
                // than as missing.
                if (__mrchNo == null) {
                    throw IllegalArgumentException("Argument \"mrchNo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mrchNo\" is missing and does not have an android:defaultValue")
            }
            val __oldPhone : String?
            if (bundle.containsKey("oldPhone")) {
                __oldPhone = bundle.getString("oldPhone")
                if (__oldPhone == null) {
                    throw IllegalArgumentException("Argument \"oldPhone\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"oldPhone\" is missing and does not have an android:defaultValue")
            }
            // Because mrchNo is checked first, its error is reported even when oldPhone is also
            // bad.
            return MrchPhoneModify1FragmentArgs(__mrchNo, __oldPhone)
        }
    }
}
