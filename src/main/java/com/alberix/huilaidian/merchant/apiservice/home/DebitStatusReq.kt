/*
 * Specializes NewPublicReq with DebitStatusReqParam as its params type argument.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DebitStatusReq : NewPublicReq<DebitStatusReqParam>()
