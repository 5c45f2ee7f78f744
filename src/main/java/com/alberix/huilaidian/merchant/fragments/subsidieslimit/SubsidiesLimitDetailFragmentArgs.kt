/*
 * Carries an optional SubsidyLimit between navigation destinations by writing it into a Bundle and
 * reading it back under the key "subsidiesLimit". toBundle and fromBundle must keep the same key
 * and the same Parcelable-or-Serializable choice, or the value written by one is not found by the
 * other.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import java.io.Serializable

data class SubsidiesLimitDetailFragmentArgs(
    val subsidiesLimit: SubsidyLimit? = null
) : NavArgs {
    fun toBundle() = Bundle().apply {
        // The check is on the class, not the value, so a null subsidiesLimit is still stored under
        // the key; if SubsidyLimit implements neither interface, nothing is put and fromBundle
        // later returns null.
        if (Parcelable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
            putParcelable("subsidiesLimit", subsidiesLimit as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SubsidyLimit::class.java)) {
            putSerializable("subsidiesLimit", subsidiesLimit as Serializable?)
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubsidiesLimitDetailFragmentArgs {
            // Set before reading so the Bundle can resolve SubsidyLimit's class when it unmarshals
            // the stored value.
            bundle.classLoader = SubsidiesLimitDetailFragmentArgs::class.java.classLoader
            return SubsidiesLimitDetailFragmentArgs(
                subsidiesLimit = if (bundle.containsKey("subsidiesLimit")) {
                    if (Parcelable::class.java.isAssignableFrom(SubsidyLimit::class.java) ||
                        Serializable::class.java.isAssignableFrom(SubsidyLimit::class.java)
                    ) {
                        bundle.get("subsidiesLimit") as SubsidyLimit?
                    } else {
                        throw UnsupportedOperationException(
                            SubsidyLimit::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else null
            )
        }
    }
}
