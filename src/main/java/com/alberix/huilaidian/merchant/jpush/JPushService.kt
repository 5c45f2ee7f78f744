package com.alberix.huilaidian.merchant.jpush

import cn.jpush.android.service.JCommonService

import com.elvishew.xlog.e_2
import com.fanjun.keeplive.config.KeepLiveService

/**
 * 极光推送服务，保活使用
 */
class JPushService : JCommonService(), KeepLiveService {

    override fun onWorking() {
        // 运行中
        e_2.h("JPushService.onWorking")
    }

    override fun onStop() {
        // 停止运行
        e_2.h("JPushService.onStop")
    }

}
