/*
 * Carries an optional BindBean between navigation destinations as Navigation arguments. toBundle
 * writes it under the "bindBean" key, and fromBundle reads the same key back, so the key strings
 * must match. The storage form depends on which interface BindBean implements.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class BindResultsFragmentArgs(
    val bindBean: BindBean? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both is stored as Parcelable;
        // implementing neither leaves the bundle empty.
        if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putParcelable("bindBean", this.bindBean as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putSerializable("bindBean", this.bindBean as Serializable?)
        }

        return result
    }
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BindResultsFragmentArgs {
            // Setting the class loader lets the bundle unmarshal the app's own BindBean class.
            bundle.classLoader = BindResultsFragmentArgs::class.java.classLoader
            val bindBean: BindBean?
            if (bundle.containsKey("bindBean")) {
                // A present key fails here when BindBean is neither Parcelable nor Serializable.
                bindBean =
                    if (!Parcelable::class.java.isAssignableFrom(BindBean::class.java) && !Serializable::class.java.isAssignableFrom(
                            BindBean::class.java
                        )
                    ) {
                        throw UnsupportedOperationException(BindBean::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
                    } else {
                        bundle.get("bindBean") as BindBean?
                    }
            } else {
                // A missing key gives null, matching the constructor default.
                bindBean = null
            }

            return BindResultsFragmentArgs(bindBean)
        }
    }
}
