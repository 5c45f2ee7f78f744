/*
 * Request for operator detail, carrying an OperatorDetailParams payload through NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class OperatorDetailReq : NewPublicReq<OperatorDetailParams>()
