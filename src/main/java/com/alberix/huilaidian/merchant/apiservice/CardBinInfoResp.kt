/*
 * Types NewPublicResp so that its body is read as a CardBinInfoBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class CardBinInfoResp : NewPublicResp<CardBinInfoBody>() {
}
