/*
 * Holds the arguments for an area-picking screen: two `AreaInfo` defaults, a province and a city,
 * and an optional province-limit string. `toBundle` writes them into a `Bundle` under fixed keys,
 * and `fromBundle` reads the same keys back. At runtime the code chooses Parcelable or
 * Serializable storage by checking which interface `AreaInfo` implements. `defProvince` and
 * `defCity` may hold null, but their keys must be present when reading.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import java.io.Serializable

data class AreaInfoFragmentArgs(
    val defProvince: AreaInfo?,
    val defCity: AreaInfo?,
    val limitProvince: String? =null
) : NavArgs {
    /**
     * Each key is written even when its value is null, so a bundle from `toBundle` always passes
     * the required-key checks in `fromBundle`.
     */
    fun toBundle() = Bundle().apply {
        // Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
            putParcelable("defProvince", this@AreaInfoFragmentArgs.defProvince)
        } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
            putSerializable("defProvince",
                    this@AreaInfoFragmentArgs.defProvince as Serializable?
            )
        } else {
            // Thrown before `defCity` or `limitProvince` are written, so no partial bundle is
            // returned.
            throw UnsupportedOperationException(AreaInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
            putParcelable("defCity", this@AreaInfoFragmentArgs.defCity)
        } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
            putSerializable("defCity", this@AreaInfoFragmentArgs.defCity as Serializable?)
        } else {
            throw UnsupportedOperationException(AreaInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null `limitProvince` is stored as a null entry, and `fromBundle` returns null for it.
        putString("limitProvince", this@AreaInfoFragmentArgs.limitProvince)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AreaInfoFragmentArgs {
            // The class loader is set before any read so that `AreaInfo` values can be unparceled
            // with this app's classes.
            bundle.classLoader = AreaInfoFragmentArgs::class.java.classLoader
            val __defProvince : AreaInfo?
            if (bundle.containsKey("defProvince")) {
                if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                    // A present key holding null yields null, and a stored object that is not an
                    // `AreaInfo` throws `ClassCastException`.
                    __defProvince = bundle.get("defProvince") as AreaInfo?
                } else {
                    throw UnsupportedOperationException(AreaInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key is an error even though the property is nullable; only an explicit
                // null entry gives null.
                throw IllegalArgumentException("Required argument \"defProvince\" is missing and does not have an android:defaultValue")
            }
            val __defCity : AreaInfo?
            if (bundle.containsKey("defCity")) {
                if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
                    __defCity = bundle.get("defCity") as AreaInfo?
                } else {
                    throw UnsupportedOperationException(AreaInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"defCity\" is missing and does not have an android:defaultValue")
            }
            // This argument is optional, unlike the two above: an absent key simply gives null.
            var __limitProvince : String? =if (bundle.containsKey("limitProvince")) {
                    bundle.getString("limitProvince")
                } else {
                    null
                }

            return AreaInfoFragmentArgs(__defProvince, __defCity, __limitProvince)
        }
    }
}
