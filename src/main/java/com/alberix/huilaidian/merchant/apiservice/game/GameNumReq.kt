/*
 * Specializes NewPublicReq with Any, leaving the request params type unconstrained.
 */
package com.alberix.huilaidian.merchant.apiservice.game

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class GameNumReq : NewPublicReq<Any>() {
}
