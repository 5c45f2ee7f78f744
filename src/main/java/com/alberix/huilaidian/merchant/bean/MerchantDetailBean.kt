package com.alberix.huilaidian.merchant.bean

/**
 * A merchant/store pair linked to an operator, as listed by StoreLinkItemAdapter.
 */
data class MerchantDetailBean(
    var mrch_name: String? = null,
    var stoe_nm: String? = null,
    var stoe_id: String? = null
)
