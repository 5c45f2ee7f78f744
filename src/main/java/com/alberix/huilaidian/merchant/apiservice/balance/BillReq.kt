/*
 * Bill list query fields; the two paging values are nullable Ints, while the others are nullable
 * strings.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.beans.ReqBean

class BillReq : ReqBean() {

    /**
     * creTime : 2019-11-27
     * curentPage : 1
     * orderType : 1
     * size : 10
     * updTime : 2020-03-16
     */

    var creTime: String? = null
    /**
     * Spelled curentPage, matching the field of the same name in BillRsp.
     */
    var curentPage: Int? = null
    var orderType: String? = null
    var size: Int? = null
    var updTime: String? = null
}
