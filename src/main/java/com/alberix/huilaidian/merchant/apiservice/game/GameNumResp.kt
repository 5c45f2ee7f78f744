/*
 * Specializes NewPublicResp with GameNumBody as the type argument for its body.
 */
package com.alberix.huilaidian.merchant.apiservice.game

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class GameNumResp : NewPublicResp<GameNumBody>() {
}
