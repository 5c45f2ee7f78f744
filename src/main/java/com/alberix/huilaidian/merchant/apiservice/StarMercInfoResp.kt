/*
 * Response envelope whose body decodes to StarMercInfo.
 */
package com.alberix.huilaidian.merchant.apiservice

class StarMercInfoResp : NewPublicResp<StarMercInfo>()
