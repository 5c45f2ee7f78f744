/*
 * Response envelope for the regId change; its body is typed Any.
 */
package com.alberix.huilaidian.merchant.apiservice

class ModifyRegIdResp : NewPublicResp<Any>()
