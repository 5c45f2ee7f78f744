/*
 * Response type that carries a WaterDetail payload through NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class WaterDetailResp: NewPublicResp<WaterDetail>()
