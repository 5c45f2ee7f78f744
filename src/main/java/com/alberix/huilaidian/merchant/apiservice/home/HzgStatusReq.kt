/*
 * A status request with no typed body, since NewPublicReq is bound to Any.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class HzgStatusReq : NewPublicReq<Any>()
