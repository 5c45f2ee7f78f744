/*
 * Carries the withdrawal result into SettlePickResultFragment as a single required argument.
 * toBundle stores it under the "resultBody" key, and fromBundle reads it back from the same key.
 * Both decide at runtime whether to use the Parcelable or the Serializable path, based on
 * SettleCashBody's class.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashBody
import java.io.Serializable

data class SettlePickResultFragmentArgs(
    val resultBody: SettleCashBody
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tried first, so a class that implements both interfaces is always stored
        // as a parcel.
        if (Parcelable::class.java.isAssignableFrom(SettleCashBody::class.java)) {
            result.putParcelable("resultBody", this.resultBody as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SettleCashBody::class.java)) {
            result.putSerializable("resultBody", this.resultBody as Serializable)
        } else {
            throw UnsupportedOperationException(SettleCashBody::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettlePickResultFragmentArgs {
            // Sets the bundle's class loader so the app's own SettleCashBody class can be restored
            // from the bundle.
            bundle.classLoader = SettlePickResultFragmentArgs::class.java.classLoader
            val __resultBody : SettleCashBody?
            if (bundle.containsKey("resultBody")) {
                if (Parcelable::class.java.isAssignableFrom(SettleCashBody::class.java) ||
                    Serializable::class.java.isAssignableFrom(SettleCashBody::class.java)) {
                    __resultBody = bundle.get("resultBody") as SettleCashBody?
                } else {
                    throw UnsupportedOperationException(SettleCashBody::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The key can be present but hold null. That case is rejected too, because the
                // argument is non-null.
                if (__resultBody == null) {
                    throw IllegalArgumentException("Argument \"resultBody\" is marked as non-null but was passed a null value.")
                }
            } else {
                // No default exists, so a bundle without this key always fails with
                // IllegalArgumentException.
                throw IllegalArgumentException("Required argument \"resultBody\" is missing and does not have an android:defaultValue")
            }
            return SettlePickResultFragmentArgs(__resultBody)
        }
    }
}
