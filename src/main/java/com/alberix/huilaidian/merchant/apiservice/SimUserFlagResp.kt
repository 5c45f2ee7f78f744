/*
 * Response envelope whose body decodes to SimUserFlagBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class SimUserFlagResp : NewPublicResp<SimUserFlagBody>()
