/*
 * Declares no fields, so an unbind reply exposes no body data.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchantUnBindRespBody
