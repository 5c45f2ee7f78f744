package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.message.MessageBody

/**
 * 消息中心单个标签页的列表数据
 */
data class MsgCenterTabData(
    /**
     * 用于处理页面进行状态切换时，记录上次滑动的项目
     */
    var lastFirstVisibleItemPosition: Int = 0,

    /**
     * 页码
     */
    var page: Int = 1,

    /**
     * 每页记录数
     */
    val pageSize: Int = 15,

    /**
     * 总记录数
     */
    var totalSize: Int = 0,

    /**
     * 未读消息数量
     */
    var unReadCount: Int = 0,

    /**
     * 消息列表
     */
    val msgList: MutableList<MessageBody> = mutableListOf(),

    /**
     * 已经请求过数据
     */
    var alreadyRequestData: Boolean = false
)
