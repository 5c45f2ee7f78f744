/*
 * Binds NewPublicReq to QueryElecCodeParams, so this request carries mercNo and stoeNo.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class QueryElecCodeReq: NewPublicReq<QueryElecCodeParams>()
