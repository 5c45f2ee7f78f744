/*
 * Response for operator detail, whose data payload is a single Operator record.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class OperatorDetailResp : NewPublicResp<Operator>()
