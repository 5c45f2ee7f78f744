/*
 * Request class that only binds NewPublicReq to StoreQrPicReqParam and adds nothing of its own.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class StoreQrPicReq : NewPublicReq<StoreQrPicReqParam>()
