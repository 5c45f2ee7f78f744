/*
 * Binds NewPublicResp to Any, so its payload type is left untyped.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class SettleCashCheckResp : NewPublicResp<Any>()
