/*
 * Version response type that binds NewPublicResp's type argument to VersionBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class VersionResp : NewPublicResp<VersionBody>()
