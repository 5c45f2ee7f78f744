/*
 * Response type whose body is typed as DeviceBillsBody via NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice.bills

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DeviceBillsResp: NewPublicResp<DeviceBillsBody>()
