/*
 * Request type for the detail lookup, parameterized with WaterDetailReqParam.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class WaterDetailReq : NewPublicReq<WaterDetailReqParam>()
