/*
 * Stores the merchant number from the given merchant info under "savePayCodeMerchNo" in mmkv when
 * run against the application; a null info or a null mmkv writes nothing.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.utils.mmkv

class SaveMerchInfoAction(private val merchInfo: MrchInfo?) : Function1<MyApplication, Unit> {
    override fun invoke(app: MyApplication) {
        (merchInfo)?.let {
            mmkv()?.apply {
                edit().apply {
                    putString("savePayCodeMerchNo", it.mercNo)
                    apply()
                }
            }
        }
    }
}
