/*
 * Changes the password: modifyPwd builds a signed request holding SHA-256 hashes of both
 * passwords, awaits the reply, starts a logout call on success and reports through modifyState.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.apiservice.user.LogoutReq
import com.alberix.huilaidian.merchant.apiservice.user.ModifyPasswordReq
import com.alberix.huilaidian.merchant.apiservice.user.ModifyPasswordReqParam
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.utils.SHA256Util

class ModifyPwdViewModel: BaseViewModel() {

    /**
     * Created on first access; the block passed to dispatchApiEvent sets it to 1.
     */
    val modifyState: MutableLiveData<Int> by lazy {
        OnceLiveData<Int>()
    }

    fun modifyPwd(oldPwd: String, newPwd: String) {
        apiLaunch {
            val resp = async {
                service.modifyPassWord(ModifyPasswordReq().withNewPublic().apply {
                    // Attach the hashed passwords as request detail and sign the request again
                    if (reqBody != null) {
                        // An existing body is moved into reqDetail, so only one of the two fields
                        // is sent.
                        reqDetail = Gson().toJson(reqBody)
                        reqBody = null
                    } else {
                        reqDetail = Gson().toJson(ModifyPasswordReqParam::class.java.newInstance().apply {
                            oldPassword = SHA256Util.encode(oldPwd)
                            newPassword = SHA256Util.encode(newPwd)
                        })
                    }
                    // An empty detail becomes "{}", so the signed tree always holds a JSON string.
                    if (reqDetail.isNullOrEmpty()) {
                        reqDetail = "{}"
                    }
                    signType = "03"
                    // Clearing signValue before toJsonTree keeps an old signature out of the
                    // signed tree.
                    signValue = null
                    val jsonTree = Gson().toJsonTree(this)
                    signValue = RequestSigner.sign(jsonTree, null)
                })
            }.await()
            // The logout request is started but not awaited, so modifyState is set without waiting
            // for it.
            if (resp.isSuccess()) {
                async {
                    service.logout(LogoutReq().withNewPublic())
                }
            }
            resp.dispatchApiEvent {
                modifyState.value = 1
            }
        }

    }

}
