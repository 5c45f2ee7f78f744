/*
 * Declares no properties, so the real-name query request has no parameter fields.
 */
package com.alberix.huilaidian.merchant.apiservice.verified

class RealNameVerifiedReqParam
