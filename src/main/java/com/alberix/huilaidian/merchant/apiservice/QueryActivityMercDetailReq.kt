/*
 * Request envelope whose NewPublicReq parameter is QueryActivityMercDetailReqParam.
 */
package com.alberix.huilaidian.merchant.apiservice

class QueryActivityMercDetailReq : NewPublicReq<QueryActivityMercDetailReqParam>()
