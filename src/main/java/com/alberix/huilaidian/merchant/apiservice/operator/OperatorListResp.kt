/*
 * Specializes the shared response wrapper with an operator list result payload.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class OperatorListResp : NewPublicResp<OperatorListResult>()
