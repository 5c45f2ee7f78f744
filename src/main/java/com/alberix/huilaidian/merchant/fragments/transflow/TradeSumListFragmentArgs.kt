/*
 * Carries the two optional string arguments, type and merchantNo, to and from a Bundle under those
 * same key names. fromBundle turns an absent key into null, and toBundle always writes both keys,
 * even when their values are null.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class TradeSumListFragmentArgs(
    val type: String? = null,
    val merchantNo: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("type", this.type)
        result.putString("merchantNo", this.merchantNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TradeSumListFragmentArgs {
            // The class loader is set before any values are read, so the bundle's contents are
            // unpacked with this class's loader.
            bundle.classLoader = TradeSumListFragmentArgs::class.java.classLoader
            val __type : String?
            if (bundle.containsKey("type")) {
                __type = bundle.getString("type")
            } else {
                __type = null
            }
            val __merchantNo : String?
            if (bundle.containsKey("merchantNo")) {
                __merchantNo = bundle.getString("merchantNo")
            } else {
                __merchantNo = null
            }
            return TradeSumListFragmentArgs(__type, __merchantNo)
        }
    }
}
