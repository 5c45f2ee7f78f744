/*
 * Declares no fields, so a bind reply exposes no body data.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

class MerchantBindRespBody
