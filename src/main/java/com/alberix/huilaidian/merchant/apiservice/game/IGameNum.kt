/*
 * Declares GAME_NUM_URL, a relative path with no leading slash, as a compile-time constant.
 */
package com.alberix.huilaidian.merchant.apiservice.game

const val GAME_NUM_URL = "gameNum"
