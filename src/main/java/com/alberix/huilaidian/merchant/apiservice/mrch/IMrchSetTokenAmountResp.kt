/*
 * Response wrapper whose payload is typed as IMrchSetTokenAmountBody.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class IMrchSetTokenAmountResp : NewPublicResp<IMrchSetTokenAmountBody>()
