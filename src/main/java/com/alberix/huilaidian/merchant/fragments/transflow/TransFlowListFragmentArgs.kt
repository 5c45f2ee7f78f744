/*
 * Carries the optional merchant passed to the transaction-flow list screen as navigation
 * arguments, and converts it to and from a Bundle under the key mrchInfo.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import java.io.Serializable

data class TransFlowListFragmentArgs(
    val mrchInfo: MrchInfo? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The storage call depends on a runtime check of whether MrchInfo implements Parcelable,
        // then Serializable. If it implements neither, nothing is written, and fromBundle later
        // returns a null merchant.
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putParcelable("mrchInfo", this.mrchInfo)
        } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
            result.putSerializable("mrchInfo", this.mrchInfo as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransFlowListFragmentArgs {
            // The class loader is set so the bundle can unmarshal MrchInfo using this app's
            // classes.
            bundle.classLoader = TransFlowListFragmentArgs::class.java.classLoader
            val __mrchInfo : MrchInfo?
            if (bundle.containsKey("mrchInfo")) {
                // When the key is present but the type is neither Parcelable nor Serializable, the
                // value is rejected instead of cast.
                if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) || Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
                    __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
                } else {
                    throw UnsupportedOperationException(MrchInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key maps to the default null merchant.
                __mrchInfo = null
            }
            return TransFlowListFragmentArgs(__mrchInfo)
        }
    }
}
