/*
 * Merchant info response that binds NewPublicResp's body type to the MrchInfo bean.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

class MrchInfoResp : NewPublicResp<MrchInfo>()
