/*
 * Request type that passes DeviceInfosParams as the type argument of NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.device

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DeviceInfosReq : NewPublicReq<DeviceInfosParams>()
