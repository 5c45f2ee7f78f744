/*
 * Request sending a FileReqBody to the file upload endpoint in CosService.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class FileUpLoadCosReq : NewPublicReq<FileReqBody>()
