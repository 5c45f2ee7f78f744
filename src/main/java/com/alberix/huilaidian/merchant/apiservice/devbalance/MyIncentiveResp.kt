/*
 * Response type that passes MyIncentiveBody as the type argument of NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MyIncentiveResp : NewPublicResp<MyIncentiveBody>()
