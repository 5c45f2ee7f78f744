/*
 * Groups a name, a card number, and validity start and end strings, all nullable.
 */
package com.alberix.huilaidian.merchant.apiservice

data class CardInfo (
        var name: String? = null,
        var cardNo: String? = null,
        var validBegin: String? = null,
        var validEnd: String? = null
)
