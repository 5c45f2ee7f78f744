/*
 * Request type that passes MyIncentiveParams as the type argument of NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MyIncentiveReq : NewPublicReq<MyIncentiveParams>()
