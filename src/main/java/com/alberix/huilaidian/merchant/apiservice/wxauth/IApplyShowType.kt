/*
 * Lists the display types by string code and maps a code back to its constant through a lookup
 * map, which is built on first use and falls back to EMPTY.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

enum class IApplyShowType(val code:String,desc:String) {

    /**
     * 不弹窗
     */
    EMPTY("0","不展示"),

    /**
     * 展示
     */
    HOME_BOTTOM("1","首页底部"),

    SINGLE_STORE_QRCODE("2","单门店显示二维码"),

    MULTI_STORE_LIST("3","多门店显示列表"),

    ONLY_MESSAGE("4","仅提示信息,可关闭弹窗"),

    MESSAGE_AND_BACK("5","提示信息,返回页面"),

    MESSAGE_ACTION_CLOSE("6","提示信息,使用操作按钮关闭弹窗");


    companion object {

        /**
         * Null until the first lookup, when initTypesMap fills it once and then reuses it.
         */
        private var typesMap:Map<String,IApplyShowType>? = null

        private fun initTypesMap():Map<String,IApplyShowType>{
            if (typesMap == null){
                typesMap = LinkedHashMap<String, IApplyShowType>().also { codeMap ->

                    values().forEach {
                        codeMap[it.code] = it
                    }
                }
            }
            return typesMap!!
        }

        fun valueByCode(code:String):IApplyShowType{
            // An unknown code such as "9" returns EMPTY, so callers never get null.
            return initTypesMap()[code] ?: EMPTY
        }
    }
}
