/*
 * Packs and unpacks backDestination, the one navigation argument of the password-change screen;
 * toBundle always writes the key, even for null, which is what fromBundle demands.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyPassWordFragmentArgs(
    val backDestination: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("backDestination", this.backDestination)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModifyPassWordFragmentArgs {
            bundle.classLoader = ModifyPassWordFragmentArgs::class.java.classLoader
            val __backDestination : String?
            if (bundle.containsKey("backDestination")) {
                __backDestination = bundle.getString("backDestination")
            } else {
                throw IllegalArgumentException("Required argument \"backDestination\" is missing and does not have an android:defaultValue")
            }
            return ModifyPassWordFragmentArgs(__backDestination)
        }
    }
}
