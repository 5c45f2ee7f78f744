/*
 * Binds the shared request wrapper to ScanPayParams as its payload type.
 */
package com.alberix.huilaidian.merchant.apiservice.pay

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ScanPayReq: NewPublicReq<ScanPayParams>()
