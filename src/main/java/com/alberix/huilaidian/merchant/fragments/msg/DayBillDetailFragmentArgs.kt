/*
 * Carries the optional date navigation argument and moves it to and from a Bundle under the key
 * "date".
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.os.Bundle
import androidx.navigation.NavArgs

data class DayBillDetailFragmentArgs(val date: String? = null) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("date", this.date)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DayBillDetailFragmentArgs {
            // Sets the class loader the bundle uses to read its values.
            bundle.setClassLoader(DayBillDetailFragmentArgs::class.java.getClassLoader())
            var __date : String?
            if (bundle.containsKey("date")) {
                __date = bundle.getString("date")
            } else {
                __date = null}
            return DayBillDetailFragmentArgs(__date)
        }
    }
}
