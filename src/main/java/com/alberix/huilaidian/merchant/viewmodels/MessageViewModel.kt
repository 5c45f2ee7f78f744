/*
 * Loads paged message lists for the merchant message center and reports single and batch read
 * receipts to the server. Each request method builds a request inside apiLaunch and fills its
 * public fields. It hands the request to runOnApp, puts the business parameters into reqDetail as
 * JSON and signs the whole request before calling service. Results come back through LiveData: one
 * MsgCenterTabData per tab, changed in place and then re-set; Boolean holders for receipts, shared
 * across calls; and refreshError when a list load fails. Each method returns its holder at once,
 * and the value arrives when the call finishes.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.WithNewPublicAction
import com.alberix.huilaidian.merchant.apiservice.annotation.MessageType
import com.alberix.huilaidian.merchant.apiservice.message.MessageListReq
import com.alberix.huilaidian.merchant.apiservice.message.MessageListReqParam
import com.alberix.huilaidian.merchant.apiservice.message.MsgBatchReceiptReq
import com.alberix.huilaidian.merchant.apiservice.message.MsgBatchReceiptReqParam
import com.alberix.huilaidian.merchant.apiservice.message.MsgReceiptReq
import com.alberix.huilaidian.merchant.apiservice.message.MsgReceiptReqParam
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv

class MessageViewModel : BaseViewModel() {

    val unReadCount: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    var currentTabText = ""

    /**
     * Holds the list for any tab text that matches neither known type. Each of the three holders
     * starts with an empty MsgCenterTabData, so the success callback in msgList always has an
     * object to fill.
     */
    private val allTabData by lazy {
        MutableLiveData<MsgCenterTabData>().apply {
            value = MsgCenterTabData()
        }
    }

    private val billingNoticeTabData by lazy {
        MutableLiveData<MsgCenterTabData>().apply {
            value = MsgCenterTabData()
        }
    }

    private val otherTabData by lazy {
        MutableLiveData<MsgCenterTabData>().apply {
            value = MsgCenterTabData()
        }
    }

    /**
     * Each receipt method returns the same holder on every call, so when calls overlap, whichever
     * finishes last sets the value.
     */
    private val msgReceiptState by lazy { MutableLiveData<Boolean?>() }
    private val msgBatchReceiptState by lazy { MutableLiveData<Boolean?>() }

    /**
     * Set only by msgList, and only when the list request fails.
     */
    val refreshError by lazy { OnceLiveData<Boolean>() }

    /**
     * Matches tab text against the type descriptions. MessageType.OTHER.desc gives otherTabData;
     * any other text, including an empty string, gives allTabData.
     */
    fun getTabData(tabText: String): MutableLiveData<MsgCenterTabData> {
        return when (tabText) {
            MessageType.BILLING_NOTICE.desc -> billingNoticeTabData
            MessageType.OTHER.desc -> otherTabData
            else -> allTabData
        }
    }

    /**
     * A null type leaves tempCode null in the parameters.
     */
    fun msgBatchReceipt(
        userId: String, type: MessageType?
    ): MutableLiveData<Boolean?> {
        apiLaunch {
            val req = MsgBatchReceiptReq()
            // public parameters; the device data is only read after the login agreement was accepted
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            // Device data is read only when the stored flag is true; if mmkv is unavailable or the
            // key is missing, the defaults stay.
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            // The request and the current user info go through runOnApp before the version,
            // reqDetail and signature are set.
            runOnApp(WithNewPublicAction(req, info))
            // substringBefore returns the text before "-debug", or the whole string when that
            // suffix is absent, as it is here.
            req.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            // signValue is cleared first so the JSON tree handed to the signer has no old
            // signature in it; Gson leaves out null fields by default.
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // reqBody is null in every path above, so the else branch fills reqDetail with the
            // parameters and the request is signed again over that final detail.
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val p = MsgBatchReceiptReqParam().apply {
                    this.userId = userId
                    this.tempCode = type?.code
                }
                req.reqDetail = Gson().toJson(p)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // On failure the shared holder becomes false, on success true.
            val response = service.messageBatchReceipt(req)
            response.dispatchApiEvent(onFail = { _, _ ->
                msgBatchReceiptState.value = false
            }, onSuccess = {
                msgBatchReceiptState.value = true
            })
        }

        // Returned before the request completes; observers get the result later.
        return msgBatchReceiptState
    }

    fun msgList(
        page: Int,
        pageSize: Int,
        userId: String,
        tabText: String,
    ): MutableLiveData<MsgCenterTabData> {
        // The holder is resolved before the launch, so the callback fills the same tab object that
        // the caller receives.
        val data = getTabData(tabText)

        apiLaunch {
            val req = MessageListReq()
            // public parameters; the device data is only read after the login agreement was accepted
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, info))
            req.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val p = MessageListReqParam().apply {
                    this.page = page
                    this.pageSize = pageSize
                    this.userId = userId
                    // Gives a one-element list when the tab text matches a MessageType, and null
                    // otherwise, for example for the all-messages tab.
                    this.tempCode = MessageType.createFromDesc(tabText)?.code?.let {
                        listOf(it)
                    }
                }
                req.reqDetail = Gson().toJson(p)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            val response = service.messageList(req)
            response.dispatchApiEvent(onFail = { _, _ ->
                refreshError.value = true
            }, onSuccess = { body ->
                data.value?.let { obj ->
                    obj.page = body?.page?.toIntOrNull() ?: 0
                    obj.totalSize = body?.totalCount ?: 0
                    obj.unReadCount = body?.unReadCount?.toIntOrNull() ?: 0
                    obj.alreadyRequestData = true

                    // Page 1 replaces the list and later pages append. For example, 10 items on
                    // page 1 and then 10 on page 2 give 20.
                    if (page == 1) {
                        obj.msgList.clear()
                    }
                    // After this append the same object is assigned back to value, so observers
                    // hear about the change made in place.
                    obj.msgList.addAll(body?.msgList ?: listOf())
                }

                data.value = data.value
            })
        }

        return data
    }

    /**
     * A null userMsgId is passed through unchanged as usrMsgId.
     */
    fun msgReceipt(userId: String, userMsgId: String?): MutableLiveData<Boolean?> {
        apiLaunch {
            val req = MsgReceiptReq()
            // public parameters; the device data is only read after the login agreement was accepted
            req.ipAddress = "192.168.1.118"
            req.deviceId = "unknown"
            if (mmkv()?.getBoolean("login_agreement", false) == true) {
                req.ipAddress = getIpAddress() ?: "192.168.1.118"
                req.deviceId = getDeviceId()
            }
            req.deviceType = "0"
            val info = getAppUserInfo()
            runOnApp(WithNewPublicAction(req, info))
            req.version = "1.0.7".substringBefore("-debug", "1.0.7")
            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            if (req.reqBody != null) {
                req.reqDetail = Gson().toJson(req.reqBody)
                req.reqBody = null
            } else {
                val p = MsgReceiptReqParam().apply {
                    this.userId = userId
                    this.usrMsgId = userMsgId
                }
                req.reqDetail = Gson().toJson(p)
            }
            if (req.reqDetail.isNullOrEmpty()) {
                req.reqDetail = "{}"
            }
            req.signType = "03"
            req.signValue = null
            req.signValue = RequestSigner.sign(Gson().toJsonTree(req), null)

            // Same outcome mapping as the batch receipt: false on failure, true on success.
            val response = service.messageReceipt(req)
            response.dispatchApiEvent(onFail = { _, _ ->
                msgReceiptState.value = false
            }, onSuccess = {
                msgReceiptState.value = true
            })
        }

        // The same holder on every call, returned before the request completes.
        return msgReceiptState
    }
}
