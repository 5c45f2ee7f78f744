/*
 * Binds NewPublicReq to SettleCashCheckParams as its type argument and adds no members.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SettleCashCheckReq : NewPublicReq<SettleCashCheckParams>()
