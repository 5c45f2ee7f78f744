/*
 * Binds NewPublicReq's type parameter to DevListReqParam for the device-list request.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DevListReq : NewPublicReq<DevListReqParam>()
