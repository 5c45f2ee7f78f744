/*
 * Passes a single MrchInfo value into the settle-modify screen inside a Bundle under the key
 * "mrchInfo". toBundle writes it either as a Parcelable or as a Serializable, depending on which
 * one MrchInfo implements. fromBundle reads it back from that key and fails on a missing or null
 * value, so an instance always holds a non-null MrchInfo.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import java.io.Serializable

data class MrchSettleModifyFragmentArgs(
    val mrchInfo: MrchInfo
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both interfaces is stored as a
        // Parcelable. If it implements neither, toBundle throws instead of returning a Bundle.
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putParcelable("mrchInfo", this.mrchInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable)
        } else {
            throw UnsupportedOperationException(MrchInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MrchSettleModifyFragmentArgs {
            // The class loader is set before any read so the Bundle can find the app's MrchInfo
            // class when it unparcels the value.
            bundle.setClassLoader(MrchSettleModifyFragmentArgs::class.java.classLoader)
            val __mrchInfo : MrchInfo?
            if (bundle.containsKey("mrchInfo")) {
                if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                    // The nullable cast lets a stored null pass through, so the null check below
                    // reports it.
                    __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
                } else {
                    throw UnsupportedOperationException(MrchInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null is still rejected, because the argument cannot be
                // null.
                if (__mrchInfo == null) {
                    throw IllegalArgumentException("Argument \"mrchInfo\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // No default exists for this argument, so a missing key is an error.
                throw IllegalArgumentException("Required argument \"mrchInfo\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return MrchSettleModifyFragmentArgs(__mrchInfo)
        }
    }
}
