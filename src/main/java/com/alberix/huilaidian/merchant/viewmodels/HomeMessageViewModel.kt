/*
 * Loads the home screen's message data, unless a cached result lets the call return early.
 * Otherwise, inside apiLaunch, it builds, signs and sends two message-list requests one after the
 * other. The first asks for a single subsidy appreciation notice and the second for the first six
 * entries of the general list. Each request is stamped with device fields, user info and version,
 * serialised and signed, then given its paging detail and signed again. Once the second response
 * is dispatched, msgData gets the notice paired with the list, and messageListRespBody is filled
 * and cached for later calls.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.withNewPublicCallback
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.annotation.MessageType
import com.alberix.huilaidian.merchant.apiservice.message.MessageBody
import com.alberix.huilaidian.merchant.apiservice.message.MessageListReq
import com.alberix.huilaidian.merchant.apiservice.message.MessageListReqParam
import com.alberix.huilaidian.merchant.apiservice.message.MessageListRespBody
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.google.gson.Gson

class HomeMessageViewModel : BaseViewModel() {
    /*** 每页的数据个数 */
    var pageSize = 8

    /**消息列表数据*/
    val messageListRespBody: MutableLiveData<MessageListRespBody> by lazy {
        MutableLiveData<MessageListRespBody>()
    }

    /**公告消息、消息列表中的第一条*/
    val msgData: MutableLiveData<Pair<MessageBody?, List<MessageBody>?>> by lazy {
        MutableLiveData<Pair<MessageBody?, List<MessageBody>?>>()
    }

    /**
     * @param[refresh] - 是否更新信息
     * 获取首页的消息列表
     * */
    fun getMsgList(refresh: Boolean = false) {
        // Returns early only when a cached value exists and refresh is false, so refresh = true
        // always issues both requests.
        if (hasCache(::messageListRespBody) && !refresh) {
            XLog.i("进入接口")
            return
        }
        apiLaunch {
            //先获取最新的一条补贴增值通知
            val msgListResp1 = async {
                val req = MessageListReq()
                // Fixed fallback values stay in place unless the login_agreement flag stored in
                // mmkv is true.
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                //同意登录协议后才读取真实的IP和设备号
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                req.withNewPublicCallback(info).runOnApp()
                req.version = "1.0.7".substringBefore("-debug")
                // Any body already set is moved into reqDetail as JSON and cleared, so only the
                // string form is signed; an empty detail becomes "{}".
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                req.signType = "03"
                req.signValue = null
                // The signature is computed over the whole request as a JSON tree while signValue
                // is null, so no earlier signature is part of what is signed.
                val jsonTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(jsonTree, null)
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                } else {
                    // With no reqBody, reqDetail is replaced by paging parameters: page 1 with one
                    // item, filtered to the subsidy appreciation notice code.
                    req.reqDetail = Gson().toJson(MessageListReqParam::class.java.newInstance().apply {
                        page = 1
                        this.pageSize = 1
                        tempCode = listOf(MessageType.SUBSIDY_APPRECIATION_NOTICE.code)
                    })
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                //填入请求参数后重新签名
                req.signType = "03"
                req.signValue = null
                val signTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(signTree, null)
                service.messageList(req)
            }.await()

            //再获取消息列表的第一页
            val msgListResp2 = async {
                val req = MessageListReq()
                req.ipAddress = "192.168.1.118"
                req.deviceId = "unknown"
                //同意登录协议后才读取真实的IP和设备号
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    req.ipAddress = getIpAddress() ?: "192.168.1.118"
                    req.deviceId = getDeviceId()
                }
                req.deviceType = "0"
                val info = getAppUserInfo()
                req.withNewPublicCallback(info).runOnApp()
                req.version = "1.0.7".substringBefore("-debug")
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                req.signType = "03"
                req.signValue = null
                val jsonTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(jsonTree, null)
                if (req.reqBody != null) {
                    req.reqDetail = Gson().toJson(req.reqBody)
                    req.reqBody = null
                } else {
                    // Same construction as above, but this detail asks for page 1 with six items
                    // and no template filter; this.pageSize is the parameter's field, not the view
                    // model's pageSize.
                    req.reqDetail = Gson().toJson(MessageListReqParam::class.java.newInstance().apply {
                        page = 1
                        this.pageSize = 6
                    })
                }
                if (req.reqDetail.isNullOrEmpty()) {
                    req.reqDetail = "{}"
                }
                //填入请求参数后重新签名
                req.signType = "03"
                req.signValue = null
                val signTree = Gson().toJsonTree(req)
                req.signValue = RequestSigner.sign(signTree, null)
                service.messageList(req)
            }.await()

            // The block reads the first response's body directly, without a separate check on that
            // response's outcome.
            msgListResp2.dispatchApiEvent { data ->
                val msgData1 =
                    if (msgListResp1.respBody?.msgList?.size ?: 0 > 0) msgListResp1.respBody?.msgList?.get(
                        0
                    ) else null

                // msgData1 is null when the first body or its msgList is null or empty; a list of
                // three notices yields its element 0.
                msgData.value = Pair(msgData1, data?.msgList)
                messageListRespBody.value = data
                // Caching after the value is set means the next call without refresh returns early
                // at the top.
                setCache(::messageListRespBody)
            }
        }
    }
}
