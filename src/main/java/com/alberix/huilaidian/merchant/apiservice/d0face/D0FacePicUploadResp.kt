/*
 * Picture-upload response: when codeSuccess() accepts retCode, code and message come from the
 * upload body, otherwise from retCode and retMsg.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class D0FacePicUploadResp : NewPublicResp<D0FacePicUploadBody?>() {


    override fun code(): String {
        return if (retCode != null && retCode!!.codeSuccess()
        ) {
            respBody?.respCode ?: return ""
        } else {
            retCode ?: return ""
        }
    }

    /**
     * A missing body, body message or retMsg yields an empty string rather than null.
     */
    override fun message(): String {
        return if (retCode != null && retCode!!.codeSuccess()
        ) {
            respBody?.respMsg ?: return ""
        } else {
            retMsg ?: return ""
        }
    }

}
