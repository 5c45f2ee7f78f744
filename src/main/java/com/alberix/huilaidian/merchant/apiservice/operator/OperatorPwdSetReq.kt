/*
 * Specializes the shared request wrapper with operator password-setting parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class OperatorPwdSetReq : NewPublicReq<OperatorPwdSetParams>()
