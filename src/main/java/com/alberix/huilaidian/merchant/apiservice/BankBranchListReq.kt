/*
 * Branch-list request envelope, which reuses BankListParams as its parameter type.
 */
package com.alberix.huilaidian.merchant.apiservice

class BankBranchListReq : NewPublicReq<BankListParams>()
