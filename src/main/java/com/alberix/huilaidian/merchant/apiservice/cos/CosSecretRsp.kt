/*
 * Response wrapper whose payload is the CosSecretRspBody with upload credentials.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class CosSecretRsp : NewPublicResp<CosSecretRspBody>()
