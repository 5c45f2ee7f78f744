/*
 * Binds NewPublicResp's type parameter to DeviceAnalysisResult for the device analysis response.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DeviceAnalysisResp : NewPublicResp<DeviceAnalysisResult>()
