/*
 * SMS code response that binds NewPublicResp to MsgCodeBody as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MsgCodeRsp : NewPublicResp<MsgCodeBody>()
