/*
 * Upload response with an untyped payload, declared as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class FileUpLoadCosRsp : NewPublicResp<Any>()
