/*
 * Carries the navigation arguments for the face main screen: a required merchant number and an
 * optional skip flag. toBundle writes both under fixed keys and fromBundle reads them back, so the
 * key strings in the two methods must stay identical.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class D0FaceMainFragmentArgs(
    val mrchNo: String,
    val skipToLoading: Boolean = false
): NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mrchNo", this.mrchNo)
        result.putBoolean("skipToLoading", this.skipToLoading)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): D0FaceMainFragmentArgs {
            bundle.classLoader = D0FaceMainFragmentArgs::class.java.classLoader
            val __mrchNo : String
            // A missing key and a key holding null both throw IllegalArgumentException, so any
            // caller must put a non-null mrchNo in the Bundle.
            if (bundle.containsKey("mrchNo")) {
                __mrchNo = bundle.getString("mrchNo") ?:
                        throw IllegalArgumentException("Argument \"mrchNo\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"mrchNo\" is missing and does not have an android:defaultValue")
            }
            val __skipToLoading : Boolean
            // An absent key falls back to false, the same as the constructor default.
            __skipToLoading = if (bundle.containsKey("skipToLoading")) {
                bundle.getBoolean("skipToLoading")
            } else {
                false
            }
            return D0FaceMainFragmentArgs(__mrchNo, __skipToLoading)
        }
    }
}
