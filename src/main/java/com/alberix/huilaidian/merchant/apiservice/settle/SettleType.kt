/*
 * Maps the string codes 1, 2 and 3 to settlement modes, each with a short label and display text.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

/**
 * description：结算方式
 */
enum class SettleType(val code: String, val desc: String,  val display: String) {
    T1("1", "T+1", "次工作日到账"),
    D1("2", "D+1", "次日到账"),
    D0("3", "D+0", "实时结算");

    companion object{
        /**
         * Null or unmatched codes return null, for example "4".
         */
        fun valueOfCode(code:String?) : SettleType?{
            for(item in values()){
                if(item.code == code){
                    return item
                }
            }
            return null
        }
    }


}
