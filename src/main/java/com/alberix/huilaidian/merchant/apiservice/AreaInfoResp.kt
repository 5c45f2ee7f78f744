/*
 * Response envelope whose body is an AreaInfoBody with the list of areas.
 */
package com.alberix.huilaidian.merchant.apiservice

class AreaInfoResp : NewPublicResp<AreaInfoBody>()
