/*
 * Binds MultiMerReqParam as the parameter type of the NewPublicReq wrapper.
 */
package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MultiMerReq : NewPublicReq<MultiMerReqParam> ()
