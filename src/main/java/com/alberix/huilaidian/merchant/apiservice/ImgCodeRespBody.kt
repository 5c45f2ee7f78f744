package com.alberix.huilaidian.merchant.apiservice

/**
 * Holds the code and imgCode strings from an image code reply; either may be null.
 */
class ImgCodeRespBody {
    var code: String? = null
    var imgCode: String? = null
}
