/*
 * Specializes the shared request wrapper with a whole Operator as its parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class OperatorSetReq : NewPublicReq<Operator>()
