/*
 * Holds a single non-null merchant number that defaults to an empty string.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

data class MrchNo(
    var mercNo: String = ""  //商户号
)
