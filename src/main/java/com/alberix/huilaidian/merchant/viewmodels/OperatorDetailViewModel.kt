/*
 * Builds signed requests for three staff-account operations (resetting a password, deleting a
 * staff member and loading one staff member's details) and sends them through the shared service
 * inside apiLaunch. Each method fills the common request fields (device info, version, reqDetail
 * JSON, signature) in a first apply block. A second apply block then puts the operation's
 * parameters into reqDetail and signs again, so the signature sent matches the final fields.
 * Results reach the UI only through the three LiveData fields: loaded details go to mOperator,
 * delete outcomes to deletePosition and password-reset success to modifyStatus.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.Operator
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailParams
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorPwdSetParams
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorPwdSetReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorSetReq
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.withNewPublicCallback
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent

/**
 * 员工信息详情
 */
class OperatorDetailViewModel : BaseViewModel() {
    /**
     * Set only by queryDetail, with the payload of a successful detail response.
     */
    val mOperator: MutableLiveData<Operator> by lazy {
        MutableLiveData<Operator>()
    }

    /**
     * First is the success flag, second is the operatorNo that was targeted, and third is the
     * server message on failure or an empty string on success.
     */
    val deletePosition: MutableLiveData<Triple<Boolean, String, String>> by lazy {
        MutableLiveData<Triple<Boolean, String, String>>()
    }

    /**
     * Receives 1 after a password reset succeeds, and nothing is posted on failure.
     */
    val modifyStatus: OnceLiveData<Int> by lazy {
        OnceLiveData<Int>()
    }


    /**
     * 修改员工密码
     */
    fun modifyPassword(operatorNo:String,password:String){
        apiLaunch {
            val apiService = service

            // This first block sets the shared envelope fields and signs once, with reqDetail most
            // likely still "{}" because nothing before it supplies a body.
            val param = OperatorPwdSetReq().apply {
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                // If mmkv() returns null, the safe call makes the comparison false, so the
                // fallback device values are kept.
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    // 用户已同意隐私协议,允许上传设备信息
                    this.ipAddress = getIpAddress() ?: "192.168.1.118"
                    this.deviceId = getDeviceId()
                }
                this.deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp(withNewPublicCallback(userInfo))

                // The literal has no "-debug" suffix, so substringBefore returns the whole string
                // unchanged.
                version = "1.0.7".substringBefore("-debug")

                // Moves any pending body object into the reqDetail JSON string and clears it, so
                // only the string form is serialized into the signed tree.
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                // Nulling the old signature first keeps it out of toJsonTree, because Gson omits
                // null fields by default, so the new signature never covers a stale one.
                this.signValue = null
                val data = Gson().toJsonTree(this)
                // The signature is computed over the whole request tree, so any field changed
                // after this line would have to be re-signed.
                this.signValue = RequestSigner.buildSignature(data, null)
            }.apply {
                // Replaces reqDetail with the operation's own parameters and then re-signs, which
                // is why the nulling and signing steps are repeated below.
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(
                        OperatorPwdSetParams::class.java.newInstance().apply {
                            operateNo = operatorNo
                            operatePwd = password
                        }
                    )
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                this.signValue = null
                val data = Gson().toJsonTree(this)
                this.signValue = RequestSigner.buildSignature(data, null)
            }
            // Sends the request that was signed last, which carries the operatorNo and new
            // password in reqDetail.
            val resp = apiService.operatorPwdSet(param)
            resp.dispatchApiEvent {
               "resetOperatorSecret".trackEvent()
                modifyStatus.value = 1
            }
        }
    }

    /**
     * 删除员工
     */
    fun operatorDelete(operatorNo: String) {
        apiLaunch() {
            val apiService = service

            // Builds the same signed envelope as modifyPassword, but as an OperatorSetReq.
            val param = OperatorSetReq().apply {
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    // 用户已同意隐私协议,允许上传设备信息
                    this.ipAddress = getIpAddress() ?: "192.168.1.118"
                    this.deviceId = getDeviceId()
                }
                this.deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp(withNewPublicCallback(userInfo))

                version = "1.0.7".substringBefore("-debug")

                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                this.signValue = null
                val data = Gson().toJsonTree(this)
                this.signValue = RequestSigner.buildSignature(data, null)
            }.apply {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(
                        Operator::class.java.newInstance().apply {
                            this.operateNo = operatorNo
                            this.operate = Operate.TYPE_DELETE// 删除
                        }
                    )
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                this.signValue = null
                val data = Gson().toJsonTree(this)
                this.signValue = RequestSigner.buildSignature(data, null)
            }
            val resp = apiService.operatorSet(param)
            resp.dispatchApiEvent {
                // Runs on a successful response and reports the deleted operatorNo to observers.
                deletePosition.value = Triple(true, operatorNo, "")
            }
            // Failure is checked separately from the success block, so observers also learn about
            // rejected deletes, with the server message as the third element.
            if(!resp.isSuccess()){
                deletePosition.value = Triple(false, operatorNo, resp.message())
            }
        }
    }

    /**
     * 查询员工信息
     */
    fun queryDetail(operatorNo: String) {
        apiLaunch() {
            val apiService = service

            // Builds the same signed envelope as the other two methods, as an OperatorDetailReq.
            val param = OperatorDetailReq().apply {
                this.ipAddress = "192.168.1.118"
                this.deviceId = "unknown"
                if (mmkv()?.getBoolean("login_agreement", false) == true) {
                    // 用户已同意隐私协议,允许上传设备信息
                    this.ipAddress = getIpAddress() ?: "192.168.1.118"
                    this.deviceId = getDeviceId()
                }
                this.deviceType = "0"
                val userInfo = getAppUserInfo()
                runOnApp(withNewPublicCallback(userInfo))

                version = "1.0.7".substringBefore("-debug")

                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                this.signValue = null
                val data = Gson().toJsonTree(this)
                this.signValue = RequestSigner.buildSignature(data, null)
            }.apply {
                if (reqBody != null) {
                    reqDetail = Gson().toJson(reqBody)
                    reqBody = null
                } else {
                    reqDetail = Gson().toJson(
                        OperatorDetailParams::class.java.newInstance().apply {
                            // Only operateNo is set, so the query body serializes as a
                            // single-field JSON object.
                            this.operateNo = operatorNo
                        }
                    )
                }
                // reqDetail 为空时默认为空json{}
                if (reqDetail.isNullOrEmpty()) {
                    reqDetail = "{}"
                }
                // 清空旧签名后重新计算签名
                this.signType = "03"
                this.signValue = null
                val data = Gson().toJsonTree(this)
                this.signValue = RequestSigner.buildSignature(data, null)
            }
            val resp = apiService.operatorDetail(param)
            resp.dispatchApiEvent {
                // it is the response payload, and observers of mOperator receive it as the current
                // staff details.
                mOperator.value = it
            }
        }
    }
}
