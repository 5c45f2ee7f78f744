/*
 * Version request type that binds NewPublicReq's type argument to VersionParam.
 */
package com.alberix.huilaidian.merchant.apiservice

class VersionReq : NewPublicReq<VersionParam>()
