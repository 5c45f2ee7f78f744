/*
 * Carries the one argument a destination receives, a nullable BindBean under the key "bindBean",
 * between a typed object and a Bundle. toBundle picks putParcelable or putSerializable by checking
 * at run time which interface BindBean implements, and fromBundle reads the same key back. The two
 * must use the same key string for a value to survive the round trip.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

data class DevInfoFragmentArgs(
    val bindBean: BindBean?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a class implementing both is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putParcelable("bindBean", this.bindBean as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
            result.putSerializable("bindBean", this.bindBean as Serializable?)
        } else {
            throw UnsupportedOperationException(BindBean::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DevInfoFragmentArgs {
            bundle.classLoader = DevInfoFragmentArgs::class.java.classLoader
            val __bindBean : BindBean?
            if (bundle.containsKey("bindBean")) {
                if (Parcelable::class.java.isAssignableFrom(BindBean::class.java) ||
                    Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                    __bindBean = bundle.get("bindBean") as BindBean?
                } else {
                    throw UnsupportedOperationException(BindBean::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // The key is required here: a Bundle without it throws, while a present key
                // holding null yields a null bindBean.
                throw IllegalArgumentException("Required argument \"bindBean\" is missing and does not have an android:defaultValue")
            }
            return DevInfoFragmentArgs(__bindBean)
        }
    }
}
