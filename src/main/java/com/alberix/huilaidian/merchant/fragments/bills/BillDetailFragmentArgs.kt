/*
 * Converts the arguments of a bill detail screen to and from an Android Bundle. A TransBill and a
 * bill type are required, and the merchant number and name are optional. toBundle stores the bill
 * as Parcelable or Serializable, whichever TransBill implements. fromBundle checks each required
 * key twice: it must be present and it must not hold null. Optional keys that are absent become
 * null.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill
import java.io.Serializable

data class BillDetailFragmentArgs(
        val simpleBill: TransBill,
        val billType: String,
        val mrchNo: String? = null,
        val mrchName: String? = null) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // TransBill is checked for Parcelable first, so if it implemented both interfaces it would
        // be stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(TransBill::class.java)) {
            result.putParcelable("simpleBill", this.simpleBill as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TransBill::class.java)) {
            result.putSerializable("simpleBill", this.simpleBill as Serializable)
        } else {
            // Fails at write time rather than storing nothing, because the bill has no default for
            // fromBundle to fall back on.
            throw UnsupportedOperationException(TransBill::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("billType", this.billType)
        result.putString("mrchNo", this.mrchNo)
        result.putString("mrchName", this.mrchName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BillDetailFragmentArgs {
            // Set before reading so that a Parcelable or Serializable TransBill is rebuilt with
            // this app's class loader.
            bundle.classLoader = BillDetailFragmentArgs::class.java.classLoader
            val __simpleBill : TransBill?
            if (bundle.containsKey("simpleBill")) {
                if (Parcelable::class.java.isAssignableFrom(TransBill::class.java) ||
                        Serializable::class.java.isAssignableFrom(TransBill::class.java)) {
                    // Casts whatever is stored under the key; a value of another type would throw
                    // ClassCastException here.
                    __simpleBill = bundle.get("simpleBill") as TransBill?
                } else {
                    throw UnsupportedOperationException(TransBill::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present but null entry is rejected separately from a missing key, so the two
                // failures give different messages.
                if (__simpleBill == null) {
                    throw IllegalArgumentException("Argument \"simpleBill\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"simpleBill\" is missing and does not have an android:defaultValue")
            }
            // Follows the same two-step rule as simpleBill: a missing key and a stored null both
            // throw.
            val __billType : String?
            if (bundle.containsKey("billType")) {
                __billType = bundle.getString("billType")
                if (__billType == null) {
                    throw IllegalArgumentException("Argument \"billType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"billType\" is missing and does not have an android:defaultValue")
            }
            // Optional: toBundle always writes this key, so after a round trip a null value reads
            // back as null through the present-key branch.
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
            // By this point both required locals have passed their null checks, so they smart-cast
            // to non-null.
            return BillDetailFragmentArgs(__simpleBill, __billType, __mrchNo, __mrchName)
        }
    }
}
