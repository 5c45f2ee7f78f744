/*
 * Carries the license string into D0FaceLiveFragment: toBundle writes it under the "license" key
 * and fromBundle reads it back from there.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavArgs

data class D0FaceLiveFragmentArgs(
    /** SDK licence 字符串 */
    val license: String
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("license", license)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): D0FaceLiveFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = D0FaceLiveFragmentArgs::class.java.classLoader
            // A missing key and a stored null give different messages, but both throw
            // IllegalArgumentException.
            val license: String = if (bundle.containsKey("license")) {
                bundle.getString("license")
                    ?: throw IllegalArgumentException("Argument \"license\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"license\" is missing and does not have an android:defaultValue")
            }
            return D0FaceLiveFragmentArgs(license)
        }
    }
}
