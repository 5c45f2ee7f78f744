/*
 * Binds CardBinInfoParam as the parameter type of the generic NewPublicReq request.
 */
package com.alberix.huilaidian.merchant.apiservice

class CardBinInfoReq : NewPublicReq<CardBinInfoParam>() {
}
