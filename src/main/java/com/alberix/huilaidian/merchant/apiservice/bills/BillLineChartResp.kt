/*
 * Specializes NewPublicResp so the line-chart response body is typed as BillLineChartBody.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BillLineChartResp : NewPublicResp<BillLineChartBody>()
