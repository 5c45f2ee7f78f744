/*
 * Request type for a device operation, carrying OperateDeviceReqParam as its NewPublicReq payload.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class OperateDeviceReq : NewPublicReq<OperateDeviceReqParam>()
