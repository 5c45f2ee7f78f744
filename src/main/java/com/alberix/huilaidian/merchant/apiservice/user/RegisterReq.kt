/*
 * Registration request envelope that wraps a RegisterReqParam payload in NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class RegisterReq:NewPublicReq<RegisterReqParam>()
