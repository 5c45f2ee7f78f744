/*
 * Response type for the settlement query, whose body is a SettleMrchInfoBody.
 */
package com.alberix.huilaidian.merchant.apiservice.settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class SettleMrchInfoResp:NewPublicResp<SettleMrchInfoBody>()
