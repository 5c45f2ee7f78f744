/*
 * Holds the optional realName argument for BindCardFragment and converts it to and from a Bundle
 * under the key realName, with null standing for both an absent entry and a null one.
 */
package com.alberix.huilaidian.merchant.fragments.bindcard

import android.os.Bundle
import androidx.navigation.NavArgs

/** NavArgs for [BindCardFragment] */
data class BindCardFragmentArgs(
        val realName: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The key is written even when realName is null.
        result.putString("realName", this.realName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BindCardFragmentArgs {
            bundle.classLoader = BindCardFragmentArgs::class.java.classLoader
            val __realName : String?
            if (bundle.containsKey("realName")) {
                __realName = bundle.getString("realName")
            } else {
                __realName = null
            }
            return BindCardFragmentArgs(__realName)
        }
    }
}
