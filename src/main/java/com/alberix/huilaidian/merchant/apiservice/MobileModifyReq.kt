/*
 * Common request envelope whose reqBody carries MobileModifyParams for mobile modification.
 */
package com.alberix.huilaidian.merchant.apiservice

class MobileModifyReq : NewPublicReq<MobileModifyParams>()
