/*
 * Request type with Any as the NewPublicReq type argument, so no specific parameter class.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DeviceTypesReq : NewPublicReq<Any>()
