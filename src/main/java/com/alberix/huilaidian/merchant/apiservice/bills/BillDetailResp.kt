/*
 * Specializes the shared NewPublicResp wrapper so its body is typed as BillDetailBody.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BillDetailResp : NewPublicResp<BillDetailBody>()
