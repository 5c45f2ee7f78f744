/*
 * Specializes NewPublicReq with BillListParams, which adds page size and current page.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BillListReq : NewPublicReq<BillListParams>()
