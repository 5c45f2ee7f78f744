/*
 * Packs and unpacks the optional merchant info for the settle settings screen. The "mrchInfo" key
 * is shared by toBundle and fromBundle. A missing key or a null value both come back as a null
 * mrchInfo.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import java.io.Serializable

data class SettleSettingsFragmentArgs(
    val mrchInfo: MrchInfo? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            // A null mrchInfo is still written under the key, and fromBundle reads it back as
            // null.
            result.putParcelable("mrchInfo", this.mrchInfo)
        } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettleSettingsFragmentArgs {
            bundle.classLoader = SettleSettingsFragmentArgs::class.java.classLoader
            val __mrchInfo : MrchInfo?
            if (bundle.containsKey("mrchInfo")) {
                if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) ||
                    Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                    __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
                } else {
                    throw UnsupportedOperationException(MrchInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Unlike the required resultBody argument, a missing key is not an error here; it
                // falls back to the constructor default of null.
                __mrchInfo = null
            }
            return SettleSettingsFragmentArgs(__mrchInfo)
        }
    }
}
