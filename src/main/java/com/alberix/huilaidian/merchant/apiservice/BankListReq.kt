/*
 * Bank-list request envelope that carries BankListParams through the shared NewPublicReq wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice

class BankListReq : NewPublicReq<BankListParams>()
