/*
 * Reuses BillDetailParams (merchant number, bill type, bill date) as the line-chart request
 * parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BillLineChartReq : NewPublicReq<BillDetailParams>()
