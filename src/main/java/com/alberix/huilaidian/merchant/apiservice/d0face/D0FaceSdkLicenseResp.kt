/*
 * Response for the D0 face SDK license, carrying a D0FaceSdkLicenseBody.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class D0FaceSdkLicenseResp:NewPublicResp<D0FaceSdkLicenseBody>()
