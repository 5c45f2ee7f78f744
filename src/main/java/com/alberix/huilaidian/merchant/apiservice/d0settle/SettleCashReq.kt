/*
 * Binds NewPublicReq to SettleCashParams as its type argument and declares no members.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SettleCashReq : NewPublicReq<SettleCashParams>()
