/*
 * Response type for a device operation, whose NewPublicResp payload is an OperateDeviceResult.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class OperateDeviceResp : NewPublicResp<OperateDeviceResult>()
