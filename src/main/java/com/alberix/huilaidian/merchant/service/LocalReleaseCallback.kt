package com.alberix.huilaidian.merchant.service

import com.elvishew.xlog.e_2
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack

internal object LocalReleaseCallback : IUniMPReleaseCallBack {
    override fun onCallBack(code: Int, pArgs: Any?) {

        e_2.b("code = [${code}], pArgs = [${pArgs}]")
    }
}
