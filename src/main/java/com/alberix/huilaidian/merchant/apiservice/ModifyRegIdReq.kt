/*
 * Request envelope for the regId change, carrying ModifyRegIdParams as reqBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class ModifyRegIdReq : NewPublicReq<ModifyRegIdParams>()
