/*
 * Request paired with QueryExameResp, a NewPublicReq carrying a MrchNo body.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq
import com.alberix.huilaidian.merchant.apiservice.settle.MrchNo

class QueryExameReq : NewPublicReq<MrchNo>()
