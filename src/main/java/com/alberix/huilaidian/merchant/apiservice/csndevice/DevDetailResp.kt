/*
 * Response wrapper whose payload is a single DevDetail.
 */
package com.alberix.huilaidian.merchant.apiservice.csndevice

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DevDetailResp : NewPublicResp<DevDetail>()
