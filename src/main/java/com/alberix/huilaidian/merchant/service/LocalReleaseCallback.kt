/*
 * Logs the SDK's release result code and arguments for a package that was already on disk.
 */
package com.alberix.huilaidian.merchant.service

import com.elvishew.xlog.XLog
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack

internal object LocalReleaseCallback : IUniMPReleaseCallBack {
    override fun onCallBack(code: Int, pArgs: Any?) {

        XLog.d("code = [${code}], pArgs = [${pArgs}]")
    }
}
