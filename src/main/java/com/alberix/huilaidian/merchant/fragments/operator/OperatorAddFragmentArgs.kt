/*
 * Navigation arguments holding two optional strings. toBundle writes them under fixed keys and
 * fromBundle reads them back, so the key names must match in both places.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavArgs

data class OperatorAddFragmentArgs(
    val mOperate: String? = null,
    val mOperateNo: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mOperate", this.mOperate)
        result.putString("mOperateNo", this.mOperateNo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OperatorAddFragmentArgs {
            // Points the bundle at this class's loader before any values are read.
            bundle.classLoader = OperatorAddFragmentArgs::class.java.classLoader
            val __mOperate : String?
            if (bundle.containsKey("mOperate")) {
                __mOperate = bundle.getString("mOperate")
            } else {
                __mOperate = null
            }
            val __mOperateNo : String?
            if (bundle.containsKey("mOperateNo")) {
                __mOperateNo = bundle.getString("mOperateNo")
            } else {
                __mOperateNo = null
            }
            return OperatorAddFragmentArgs(__mOperate, __mOperateNo)
        }
    }
}
