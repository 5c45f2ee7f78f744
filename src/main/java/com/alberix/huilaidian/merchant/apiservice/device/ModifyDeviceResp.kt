/*
 * Specializes NewPublicResp with Any, so the response body type is left unconstrained.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ModifyDeviceResp: NewPublicResp<Any>()
