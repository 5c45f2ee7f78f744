/*
 * Moves the e-contract dialog's single required merchant-info argument between a Bundle and a
 * typed object. toBundle writes it under the key "mrchInfo" as a Parcelable or a Serializable,
 * whichever the type implements, and fromBundle reads that same key back, so the two methods must
 * keep the key in step. fromBundle throws when the key is absent or holds null, and either method
 * throws if the type implements neither interface.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody
import java.io.Serializable

data class EContractDialogFragmentArgs(
    val mrchInfo: NagentMerchInfoRespBody
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type that implements both is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(NagentMerchInfoRespBody::class.java)) {
            result.putParcelable("mrchInfo", this.mrchInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(NagentMerchInfoRespBody::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable)
        } else {
            throw UnsupportedOperationException(NagentMerchInfoRespBody::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EContractDialogFragmentArgs {
            // The bundle's class loader is set to this class's loader before reading, so the app's
            // own classes can be found when the stored value is unmarshalled.
            bundle.classLoader = EContractDialogFragmentArgs::class.java.classLoader
            val __mrchInfo : NagentMerchInfoRespBody?
            if (bundle.containsKey("mrchInfo")) {
                if (Parcelable::class.java.isAssignableFrom(NagentMerchInfoRespBody::class.java) ||
                        Serializable::class.java.isAssignableFrom(NagentMerchInfoRespBody::class.java)) {
                    __mrchInfo = bundle.get("mrchInfo") as NagentMerchInfoRespBody?
                } else {
                    throw UnsupportedOperationException(NagentMerchInfoRespBody::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__mrchInfo == null) {
                    throw IllegalArgumentException("Argument \"mrchInfo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mrchInfo\" is missing and does not have an android:defaultValue")
            }
            return EContractDialogFragmentArgs(__mrchInfo)
        }
    }
}
