/*
 * Response envelope whose body type is QueryActivityMercDetailRespParam.
 */
package com.alberix.huilaidian.merchant.apiservice

class QueryActivityMercDetailResp : NewPublicResp<QueryActivityMercDetailRespParam>()
