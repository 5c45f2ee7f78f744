/*
 * Specializes the shared NewPublicReq wrapper so its parameters are typed as BillDetailParams.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BillDetailReq : NewPublicReq<BillDetailParams>()
