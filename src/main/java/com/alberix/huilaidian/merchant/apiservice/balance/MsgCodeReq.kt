/*
 * SMS code request that binds NewPublicReq to MsgCode as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MsgCodeReq : NewPublicReq<MsgCode>()
