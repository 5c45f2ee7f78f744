/*
 * Merchant star data, with name, number, star level and total, activity window and two text
 * fields, all kept as nullable strings.
 */
package com.alberix.huilaidian.merchant.apiservice

class StarMercInfo {
    var mercName: String? = null
    var mercNo: String? = null
    var starLevel: String? = null
    var starTotal: String? = null
    var activityBeginTime: String? = null
    var activityEndTime: String? = null
    var introductionInfo: String? = null
    var uparadeInfo: String? = null
}
