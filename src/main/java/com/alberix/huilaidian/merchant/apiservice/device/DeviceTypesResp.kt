/*
 * Response type that passes DeviceTypesResult as the type argument of NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DeviceTypesResp : NewPublicResp<DeviceTypesResult>()
