/*
 * Request envelope carrying QuerySubsidyLimitReqParam as its parameter.
 */
package com.alberix.huilaidian.merchant.apiservice

class QuerySubsidyLimitReq : NewPublicReq<QuerySubsidyLimitReqParam>()
