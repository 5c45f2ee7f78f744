/*
 * Carries one required SettleMrchInfoBody between navigation destinations by writing it into a
 * Bundle under the key "settleMrchInfo" and reading it back from one. toBundle checks at run time
 * which interface the class implements and stores the value as Parcelable or Serializable.
 * fromBundle reads the same key and throws when the key is missing, the value is null, or the type
 * implements neither interface. Both methods must use the same key string, or the round trip
 * breaks.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import java.io.Serializable

data class SettlePickDescriptionFragmentArgs(
        val settleMrchInfo: SettleMrchInfoBody
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java)) {
            result.putParcelable("settleMrchInfo", this.settleMrchInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java)) {
            result.putSerializable("settleMrchInfo", this.settleMrchInfo as Serializable)
        } else {
            throw UnsupportedOperationException(SettleMrchInfoBody::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettlePickDescriptionFragmentArgs {
            // Setting the class loader before reading lets app-defined classes in the bundle be
            // resolved when it is unparcelled.
            bundle.classLoader = SettlePickDescriptionFragmentArgs::class.java.classLoader
            if (bundle.containsKey("settleMrchInfo")) {
                if (!Parcelable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java) && !Serializable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java)) {
                    throw UnsupportedOperationException(SettleMrchInfoBody::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // get returns the value in whichever form it was stored, so one cast covers
                    // both paths. A value of any other type fails here with ClassCastException.
                    val settleMrchInfo = bundle.get("settleMrchInfo") as SettleMrchInfoBody?
                    if (settleMrchInfo == null) {
                        throw IllegalArgumentException("Argument \"settleMrchInfo\" is marked as non-null but was passed a null value.")
                    } else {
                        return SettlePickDescriptionFragmentArgs(settleMrchInfo)
                    }
                }
            } else {
                // No default exists, so a caller that navigates without this key fails here rather
                // than getting an empty object.
                throw IllegalArgumentException("Required argument \"settleMrchInfo\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
