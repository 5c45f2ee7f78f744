/*
 * Moves the merchant detail screen's arguments, a required merchant record and an optional status,
 * between a typed object and a Bundle under the keys "mrchInfo" and "mrchStatus". toBundle and
 * fromBundle must use the same keys and the same Parcelable-before-Serializable order, because
 * each reads what the other writes. A missing or null mrchInfo makes fromBundle throw, while a
 * missing mrchStatus becomes null, which matches the constructor default.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import java.io.Serializable

data class MrchDetailFragmentArgs(
    val mrchInfo: MrchInfo,
    val mrchStatus: MrchStatusBody? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putParcelable("mrchInfo", this.mrchInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable)
        } else {
            throw UnsupportedOperationException(MrchInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Unlike mrchInfo, nothing is thrown here if MrchStatusBody implements neither interface.
        // The status is then left out of the bundle, and fromBundle turns its absence into null.
        if (Parcelable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
            // The nullable cast lets a null status be stored, so the key is present in the bundle
            // even when there is no status.
            result.putParcelable("mrchStatus", this.mrchStatus as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
            result.putSerializable("mrchStatus", this.mrchStatus as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MrchDetailFragmentArgs {
            bundle.classLoader = MrchDetailFragmentArgs::class.java.classLoader
            val __mrchInfo : MrchInfo?
            if (bundle.containsKey("mrchInfo")) {
                if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                    __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
                } else {
                    throw UnsupportedOperationException(MrchInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__mrchInfo == null) {
                    throw IllegalArgumentException("Argument \"mrchInfo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mrchInfo\" is missing and does not have an android:defaultValue")
            }
            val __mrchStatus : MrchStatusBody?
            if (bundle.containsKey("mrchStatus")) {
                // A present key that holds null is accepted and gives a null status, whereas a
                // null mrchInfo throws.
                if (Parcelable::class.java.isAssignableFrom(MrchStatusBody::class.java) ||
                        Serializable::class.java.isAssignableFrom(MrchStatusBody::class.java)) {
                    __mrchStatus = bundle.get("mrchStatus") as MrchStatusBody?
                } else {
                    throw UnsupportedOperationException(MrchStatusBody::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent status falls back to null, the same as the constructor default.
                __mrchStatus = null
            }
            return MrchDetailFragmentArgs(__mrchInfo, __mrchStatus)
        }
    }
}
