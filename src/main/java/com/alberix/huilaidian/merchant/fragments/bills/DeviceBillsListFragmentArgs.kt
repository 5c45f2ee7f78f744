/*
 * Carries the merchant number, bill type and bill date between navigation destinations and
 * converts them to and from a Bundle under the keys mrchNo, billType and billDate. toBundle writes
 * all three keys and fromBundle rebuilds the object from them, so a round trip gives equal values.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeviceBillsListFragmentArgs(
    val mrchNo: String? = null,
    val billType: String,
    val billDate: Long
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        result.putString("billType", this.billType)
        result.putLong("billDate", this.billDate)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeviceBillsListFragmentArgs {
            bundle.classLoader = DeviceBillsListFragmentArgs::class.java.classLoader
            // Optional: an absent key and a stored null both give null.
            val __mrchNo: String? = if (bundle.containsKey("mrchNo")) {
                bundle.getString("mrchNo")
            } else {
                null
            }
            // billType is required and non-null, so a missing key or a null value throws
            // IllegalArgumentException.
            val __billType: String?
            if (bundle.containsKey("billType")) {
                __billType = bundle.getString("billType")
                if (__billType == null) {
                    throw IllegalArgumentException("Argument \"billType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"billType\" is missing and does not have an android:defaultValue")
            }
            val __billDate: Long
            // No null check here, since getLong returns a primitive.
            if (bundle.containsKey("billDate")) {
                __billDate = bundle.getLong("billDate")
            } else {
                throw IllegalArgumentException("Required argument \"billDate\" is missing and does not have an android:defaultValue")
            }
            return DeviceBillsListFragmentArgs(__mrchNo, __billType, __billDate)
        }
    }
}
