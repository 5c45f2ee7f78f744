/*
 * Binds NewPublicReq to Any, so no typed parameter class is attached.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SettleHomePageReq : NewPublicReq<Any>()
