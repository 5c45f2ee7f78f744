/*
 * Settlement account type codes; getNameByCode maps only "0" to 对公, and any other code to 对私.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

object SettleBankAccType {
    const val PUBLIC = "0"  //对公
    const val PRIVATE = "1"  //对私

    fun getNameByCode(code: String): String {
        return if (code == PUBLIC) "对公" else "对私"
    }

    const val IS_SETTLE_SAME_MRCH = "1"//法人结算
}
