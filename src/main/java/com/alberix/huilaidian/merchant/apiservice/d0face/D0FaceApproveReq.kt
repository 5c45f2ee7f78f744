/*
 * Request type for face approval, parameterised by D0FaceApproveParams.
 */
package com.alberix.huilaidian.merchant.apiservice.d0face

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class D0FaceApproveReq : NewPublicReq<D0FaceApproveParams>() {


}
