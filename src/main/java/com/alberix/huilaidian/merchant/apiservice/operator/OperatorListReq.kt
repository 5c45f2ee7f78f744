/*
 * Specializes the shared request wrapper with operator list query parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class OperatorListReq : NewPublicReq<OperatorListParams>()
