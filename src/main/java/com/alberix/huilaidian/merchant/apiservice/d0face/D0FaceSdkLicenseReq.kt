/*
 * Request for the D0 face SDK license, with untyped Any parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class D0FaceSdkLicenseReq : NewPublicReq<Any>()
