/*
 * Specializes NewPublicReq with ModifyDeviceParams as its params type argument for device modify
 * calls.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ModifyDeviceReq: NewPublicReq<ModifyDeviceParams>()
