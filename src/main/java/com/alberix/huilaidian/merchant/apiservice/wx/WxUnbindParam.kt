/*
 * Empty class used as the payload type of WxUnbindReq.
 */
package com.alberix.huilaidian.merchant.apiservice.wx

class WxUnbindParam
