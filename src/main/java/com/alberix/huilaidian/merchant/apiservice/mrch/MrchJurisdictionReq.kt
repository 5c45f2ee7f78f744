/*
 * Jurisdiction request that binds NewPublicReq's body type to MrchJurisdictionParams.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MrchJurisdictionReq : NewPublicReq<MrchJurisdictionParams>()
