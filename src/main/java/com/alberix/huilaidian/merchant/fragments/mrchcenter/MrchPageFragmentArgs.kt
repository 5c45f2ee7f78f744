/*
 * Carries the merchant page's index through a navigation Bundle under key "mrch_index". toBundle
 * and fromBundle convert in opposite directions.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import androidx.navigation.NavArgs

data class MrchPageFragmentArgs(
    val mrchIndex: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("mrch_index", this.mrchIndex)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MrchPageFragmentArgs {
            bundle.setClassLoader(MrchPageFragmentArgs::class.java.classLoader)
            val __mrchIndex : Int
            // A missing key gives index 0, which is also the constructor default.
            if (bundle.containsKey("mrch_index")) {
                __mrchIndex = bundle.getInt("mrch_index")
            } else {
                __mrchIndex = 0
            }
            return MrchPageFragmentArgs(__mrchIndex)
        }
    }
}
