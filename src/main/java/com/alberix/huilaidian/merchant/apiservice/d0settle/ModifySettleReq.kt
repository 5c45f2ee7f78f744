/*
 * Request wrapper that sends ModifySettleParams to the settlement-mode switch.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class ModifySettleReq : NewPublicReq<ModifySettleParams>()
