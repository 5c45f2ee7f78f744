/*
 * Request envelope that carries AreaInfoParams through the shared NewPublicReq wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice

class AreaInfoReq : NewPublicReq<AreaInfoParams>()
