package com.alberix.huilaidian.merchant.apiservice.beans

/**
 * Store filter of the merchant/store list request; ALL sends an empty code, so no store is filtered
 * out (a store's own mainStore flag is "1" for the head store).
 */
enum class MainStoreEnum(val code: String, desc: String) {
    ALL("", "全部门店");
}
