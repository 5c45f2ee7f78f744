/*
 * Specializes NewPublicResp so the bill-list response body is typed as BillListBody.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BillListResp : NewPublicResp<BillListBody>()
