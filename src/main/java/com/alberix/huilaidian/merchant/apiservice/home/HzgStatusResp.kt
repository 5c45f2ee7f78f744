/*
 * Binds NewPublicResp to HzgStatusRespParam, which holds the registration and unpaid status codes.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class HzgStatusResp : NewPublicResp<HzgStatusRespParam>()
