/*
 * Request carrying a DevDetailReqParam to look up one device's details.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DevDetailReq: NewPublicReq<DevDetailReqParam>()
