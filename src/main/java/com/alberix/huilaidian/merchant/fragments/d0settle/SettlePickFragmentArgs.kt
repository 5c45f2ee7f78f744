/*
 * Packs and unpacks the single required SettleMrchInfo that the settle pick screen receives, using
 * the Bundle key "settleMrchInfo". toBundle picks Parcelable or Serializable storage from the
 * interfaces the class implements at run time. fromBundle reverses it and rejects a missing key, a
 * null value, or a type that implements neither interface. The type here is the d0settle
 * SettleMrchInfo, not the SettleMrchInfoBody used by the description screen's arguments.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleMrchInfo
import java.io.Serializable

data class SettlePickFragmentArgs(
        val settleMrchInfo: SettleMrchInfo
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable wins when both interfaces are implemented, and fromBundle accepts either
        // form.
        if (Parcelable::class.java.isAssignableFrom(SettleMrchInfo::class.java)) {
            result.putParcelable("settleMrchInfo", this.settleMrchInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SettleMrchInfo::class.java)) {
            result.putSerializable("settleMrchInfo", this.settleMrchInfo as Serializable)
        } else {
            throw UnsupportedOperationException(SettleMrchInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettlePickFragmentArgs {
            // The loader is set before any read so that the stored app class can be rebuilt from
            // the parcel.
            bundle.classLoader = SettlePickFragmentArgs::class.java.classLoader
            if (bundle.containsKey("settleMrchInfo")) {
                if (!Parcelable::class.java.isAssignableFrom(SettleMrchInfo::class.java) && !Serializable::class.java.isAssignableFrom(SettleMrchInfo::class.java)) {
                    throw UnsupportedOperationException(SettleMrchInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // The nullable cast lets a stored null reach the explicit check below instead
                    // of failing inside the cast.
                    val settleMrchInfo = bundle.get("settleMrchInfo") as SettleMrchInfo?
                    if (settleMrchInfo == null) {
                        throw IllegalArgumentException("Argument \"settleMrchInfo\" is marked as non-null but was passed a null value.")
                    } else {
                        return SettlePickFragmentArgs(settleMrchInfo)
                    }
                }
            } else {
                // The argument has no default, so its absence is always an error.
                throw IllegalArgumentException("Required argument \"settleMrchInfo\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
