/*
 * Jurisdiction response that binds NewPublicResp's body type to MrchJurisdictionBody and its deny
 * list.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MrchJurisdictionResp : NewPublicResp<MrchJurisdictionBody>()
