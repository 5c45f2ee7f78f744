/*
 * Reply payload with merchant fields and a nullable list of appeal orders.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MercAppealResp2Param {
    var mercNo:String? = null
    var mercName:String? = null
    var appealOrders:List<AppealOrder>? = null
    var mercType:String? = null
}
