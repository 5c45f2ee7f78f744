/*
 * Empty class serving as the body type of WxUnbindResp.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

class WxUnbindRespBody
