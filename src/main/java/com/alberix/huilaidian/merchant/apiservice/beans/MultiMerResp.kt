/*
 * Binds MultiMerRespParam as the payload type of the NewPublicResp wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MultiMerResp : NewPublicResp<MultiMerRespParam>()
