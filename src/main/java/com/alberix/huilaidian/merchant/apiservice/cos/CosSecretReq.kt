/*
 * Request body for fetching temporary upload credentials, carrying a plain ReqBean payload.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq
import com.alberix.huilaidian.merchant.apiservice.httploader.ReqBean

class CosSecretReq : NewPublicReq<ReqBean>()
