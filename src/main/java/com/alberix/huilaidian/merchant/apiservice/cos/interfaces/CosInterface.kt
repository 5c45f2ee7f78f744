/*
 * Supplies upload secrets, either directly as a possibly null body or through a callback that
 * receives a non-null body.
 */
package com.alberix.huilaidian.merchant.apiservice.cos.interfaces

import com.alberix.huilaidian.merchant.apiservice.cos.CosSecretRspBody

interface CosInterface {

    fun getSecret(): CosSecretRspBody?

    fun getRegion(callback: (CosSecretRspBody) -> Unit)

}
