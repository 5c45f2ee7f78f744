/*
 * Binds NewPublicReq's type parameter to DeviceAnalysisReqParam for the device analysis request.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DeviceAnalysisReq : NewPublicReq<DeviceAnalysisReqParam>()
