/*
 * Holds the single required navigation argument, a CustomerInfo. toBundle stores it under the key
 * "customerInfo" as a Parcelable or a Serializable. fromBundle reads it back and rejects a missing
 * or null value. Both methods throw UnsupportedOperationException if CustomerInfo implements
 * neither interface.
 */
package com.alberix.huilaidian.merchant.fragments.cuser

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo
import java.io.Serializable

data class UpdateCUserFragmentArgs(
    val customerInfo: CustomerInfo
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the class, not the instance. Parcelable is tried first, so a class
        // implementing both is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(CustomerInfo::class.java)) {
            result.putParcelable("customerInfo", this.customerInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CustomerInfo::class.java)) {
            result.putSerializable("customerInfo", this.customerInfo as Serializable)
        } else {
            throw UnsupportedOperationException(CustomerInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UpdateCUserFragmentArgs {
            // The app's class loader is set so that Parcelable or Serializable values of app
            // classes can be unmarshalled.
            bundle.classLoader = UpdateCUserFragmentArgs::class.java.classLoader
            val __customerInfo : CustomerInfo?
            if (bundle.containsKey("customerInfo")) {
                if (Parcelable::class.java.isAssignableFrom(CustomerInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(CustomerInfo::class.java)) {
                    // Whichever form toBundle used, the value comes back through get and is cast
                    // to CustomerInfo.
                    __customerInfo = bundle.get("customerInfo") as CustomerInfo?
                } else {
                    throw UnsupportedOperationException(CustomerInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The key can be present with a null value. That case is still rejected because
                // the argument is non-null.
                if (__customerInfo == null) {
                    throw IllegalArgumentException("Argument \"customerInfo\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // There is no default to fall back on, so a missing key is an error.
                throw IllegalArgumentException("Required argument \"customerInfo\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return UpdateCUserFragmentArgs(__customerInfo)
        }
    }
}
