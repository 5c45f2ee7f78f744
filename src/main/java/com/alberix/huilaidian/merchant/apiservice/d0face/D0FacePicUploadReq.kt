/*
 * Request type for face picture upload, parameterised by D0FacePicUploadParams.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class D0FacePicUploadReq : NewPublicReq<D0FacePicUploadParams>() {


}
