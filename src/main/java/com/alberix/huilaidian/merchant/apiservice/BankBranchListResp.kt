/*
 * Response envelope whose body is a BankBranchListBody with the list of branches.
 */
package com.alberix.huilaidian.merchant.apiservice

class BankBranchListResp : NewPublicResp<BankBranchListBody>()
