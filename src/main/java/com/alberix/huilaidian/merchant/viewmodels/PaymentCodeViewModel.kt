/*
 * Backs the merchant payment-code screen. Each public method starts a request on the shared
 * `service` inside `apiLaunch`, and the callback given to `dispatchApiEvent` writes the response
 * into one of the LiveData fields the UI observes. The merchant-list request is assembled and
 * signed by hand; the other requests are wrapped through `withNewPublic`. `paymentAmount` is fed
 * by both the token-amount fetch and the token-amount update, so whichever response arrives last
 * wins.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.RequestSigner
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReqParam
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetail
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetailReq
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetailReqParam
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReq
import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.operator.QueryElecCodeParams
import com.alberix.huilaidian.merchant.apiservice.operator.QueryElecCodeReq
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.SignUtil
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.withNewPublic
import com.alberix.huilaidian.merchant.withNewPublicCallback

class PaymentCodeViewModel : BaseViewModel() {
  /**
   * Set by `fetchDefaultMrchInfo`; it is null when the list is missing or empty after filtering.
   */
  val defaultMerchInfo by lazy { MutableLiveData<MrchInfo?>() }

  /**
   * Size of the merchant list after the optional filter, or 0 when the response or its list is
   * null.
   */
  val mrchTotalCount by lazy { MutableLiveData<Int>() }

  val elecCodeResult by lazy { OnceLiveData<String?>() }

  val equipCsnResult by lazy { OnceLiveData<String?>() }

  val waterDetailResp by lazy { MutableLiveData<WaterDetail?>() }

  val qrPicUrl by lazy { OnceLiveData<String?>() }

  val paymentAmount by lazy { OnceLiveData<String>() }
  val setAmountResult by lazy { OnceLiveData<String>() }

  /**
   * 请求商户列表，如果有默认指定商户就取指定的，没有就取第一个
   */
  fun fetchDefaultMrchInfo() {
    apiLaunch {
      // Merchant number saved for the payment code; it is matched against each `mercNo` below to
      // choose the default merchant.
      val defMrchNo = mmkv()?.getString("savePayCodeMerchNo", "")
      XLog.d("电子收款码保存的默认商户号 == $defMrchNo")
      val apiService = service
      var mrch = MrchListReq()
      mrch.ipAddress = "192.168.1.118"
      mrch.deviceId = "unknown"
      // The real IP address and device id are read only when the stored login agreement flag is
      // true. Otherwise, or when `getIpAddress` returns null, the literal values set above are
      // sent.
      if (mmkv()?.getBoolean("login_agreement", false) == true) {
        mrch.ipAddress = getIpAddress() ?: "192.168.1.118"
        mrch.deviceId = getDeviceId()
      }
      mrch.deviceType = "0"
      val userInfo = getAppUserInfo()
      runOnApp(mrch.withNewPublicCallback(userInfo))
      mrch.version = "1.0.7".substringBefore("-debug", "1.0.7")
      // The body is serialized into `reqDetail` and cleared, so the tree signed below carries a
      // JSON string rather than a nested `reqBody`. A missing or empty detail becomes "{}".
      val body = mrch.reqBody
      if (body != null) {
        mrch.reqDetail = Gson().toJson(body)
        mrch.reqBody = null
      }
      if (mrch.reqDetail.isNullOrEmpty()) {
        mrch.reqDetail = "{}"
      }
      mrch.signType = "03"
      // `signValue` is cleared before `toJsonTree` so the signature covers the request without any
      // earlier signature; the result is then stored back into the same field.
      mrch.signValue = null
      val json = Gson().toJsonTree(mrch)
      mrch.signValue = RequestSigner.buildSignature(json, null)
      apiService.mrchList(mrch).dispatchApiEvent {
        // When authorization is enabled, merchants whose `isGuoTong()` is true are dropped before
        // the list is counted and the default is chosen.
        var guotongFil = AuthorizeManager.isAuthorizeEnabled()
        val list = if (guotongFil) {
          it?.mrchInfoList?.filter { !it.isGuoTong() }
        } else {
          it?.mrchInfoList
        }
        mrchTotalCount.value = list?.size ?: 0
        // 选取
        val dm = list?.find { it.mercNo == defMrchNo } ?: list?.getOrNull(0)
        defaultMerchInfo.value = dm
        XLog.d("电子收款码取得的默认商户 == ${defaultMerchInfo.value}")
      }
    }
  }

  fun fetchDefaultTokenAmountInfo(equipCsn: String) {
    apiLaunch {
      // Asks for the fixed amount tied to `equipCsn`; the response's `fixedAmt`, or null when
      // there is no response, becomes `paymentAmount`.
      service.tokenAmount(withNewPublic<IMrchSetTokenAmountReq> { reqBody?.equipCsn = equipCsn }).dispatchApiEvent {
        paymentAmount.value = it?.fixedAmt
      }
    }
  }

  fun fetchWaterDetail(homeWaterReqParam: WaterDetailReqParam) {
    apiLaunch {
      service.waterDetail(
        withNewPublic<WaterDetailReq> { reqBody = homeWaterReqParam }
      ).dispatchApiEvent {
        waterDetailResp.value = it
      }
    }
  }

  fun queryElecCode(mrchInfo: MrchInfo) {
    getAppUserInfo()?.let {
      val odrNo = it.usrNo + mrchInfo.mercNo + mrchInfo.stoeId
      val md5 = SignUtil.getBytesMD5(odrNo.toByteArray(), true)
      apiLaunch {
        // The request is keyed by the merchant's `mercNo` and `stoeId`. Both result fields are
        // filled from the same response and become null when that response is null.
        service.queryElecCode(
          withNewPublic<QueryElecCodeReq> { reqBody = QueryElecCodeParams(mrchInfo.mercNo, mrchInfo.stoeId) }
        ).dispatchApiEvent {
          elecCodeResult.value = it?.elecCodeUrl
          equipCsnResult.value = it?.equipCsn
        }
      }
    }
  }

  fun requestStoreQrPic(storeQrPicReqParam: StoreQrPicReqParam) {
    apiLaunch {
      // Only `qrPicUrl` is taken from the response; the request parameters are passed through
      // unchanged as the body.
      service.requestStoreQrPic(withNewPublic<StoreQrPicReq> { reqBody = storeQrPicReqParam }).dispatchApiEvent {
        qrPicUrl.value = it?.qrPicUrl
      }
    }
  }

  fun saveMerchInfo(m: MrchInfo?) {
    runOnApp(SaveMerchInfoAction(m))
  }

  fun setTokenAmountInfo(Amount: String, equipCsn: String) {
    apiLaunch {
      service.setTokenAmountInfo(withNewPublic<IMrchSetTokenAmountReq> {
        // Both the device and the new amount travel in the same body, and the amount the server
        // echoes back replaces `paymentAmount`.
        reqBody?.equipCsn = equipCsn
        reqBody?.fixedAmount = Amount
      }).dispatchApiEvent {
        paymentAmount.value = it?.fixedAmt
        // After `paymentAmount` is updated, the whole response goes to a
        // `SetTokenAmountInfoResultHandler` built around this view model.
        SetTokenAmountInfoResultHandler(this@PaymentCodeViewModel)(it)
      }
    }
  }
}
