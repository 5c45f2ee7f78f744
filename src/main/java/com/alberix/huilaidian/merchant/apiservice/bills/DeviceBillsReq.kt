/*
 * Request type that carries DeviceBillsParams through the shared NewPublicReq wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DeviceBillsReq: NewPublicReq<DeviceBillsParams>()
