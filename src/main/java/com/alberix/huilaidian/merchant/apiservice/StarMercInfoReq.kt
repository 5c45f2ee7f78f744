/*
 * Request envelope carrying StarMercInfoReqParams as its parameter.
 */
package com.alberix.huilaidian.merchant.apiservice

class StarMercInfoReq : NewPublicReq<StarMercInfoReqParams>()
