/*
 * Binds NewPublicResp's type parameter to DevList for the device-list response.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DevListResp : NewPublicResp<DevList>()
