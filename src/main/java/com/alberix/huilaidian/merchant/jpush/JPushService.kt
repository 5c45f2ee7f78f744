/*
 * Extends the push library's common service and adds keep-alive callbacks, which only log when the
 * service starts working or stops.
 */
package com.alberix.huilaidian.merchant.jpush

import cn.jpush.android.service.JCommonService

import com.elvishew.xlog.XLog
import com.fanjun.keeplive.config.KeepLiveService

/**
 * 极光推送服务，保活使用
 */
class JPushService : JCommonService(), KeepLiveService {

    override fun onWorking() {
        // 运行中
        XLog.i("JPushService.onWorking")
    }

    override fun onStop() {
        // 停止运行
        XLog.i("JPushService.onStop")
    }

}
