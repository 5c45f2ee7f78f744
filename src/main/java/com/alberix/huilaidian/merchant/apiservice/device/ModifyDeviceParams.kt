/*
 * Carries devName and devSn for device modify requests; both default to empty strings.
 */
package com.alberix.huilaidian.merchant.apiservice.device

data class ModifyDeviceParams(
    var devName: String? = "",
    var devSn: String = ""
)
