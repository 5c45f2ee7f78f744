/*
 * Response envelope whose body is a BankListBody with the list of banks.
 */
package com.alberix.huilaidian.merchant.apiservice

class BankListResp : NewPublicResp<BankListBody>()
