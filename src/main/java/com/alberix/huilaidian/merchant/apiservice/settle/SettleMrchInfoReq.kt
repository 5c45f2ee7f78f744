/*
 * Request type for the settlement query, carrying SettleMrchParams as its parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SettleMrchInfoReq:NewPublicReq<SettleMrchParams>()
