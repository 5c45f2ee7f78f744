/*
 * Loads a merchant's info, works out from it which picture fields a modification request must
 * carry, and then runs either the e-sign step or the modify-and-submit flow. loadNagentMrchInfo
 * publishes the info to mrchInfoLiveData and fills checkFieldNames. checkImagesAndSubmitModify
 * later checks the request against that list through checkMissingImage, so the load must finish
 * first; with an empty list every picture check passes. Results reach the UI through three
 * LiveData fields, the shared apiEvent/uiEvent and the caller's onFail callback.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.beans.isSettleSameMrch
import com.alberix.huilaidian.merchant.apiservice.mrch.CreateESignReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchSubmitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoParams
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchSubmitReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoReqBody
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.withNewPublic

class MrchModifyViewModel : BaseViewModel() {

    /**
     * Every name in these lists must match a field declared on MerchModifyReqParam:
     * checkMissingImage reads it by reflection, and a name with no matching field reads as null,
     * so it is reported as missing.
     */
    companion object {
        // 字段名 -> 缺图提示文案
        private val picErrorMessages: Map<String, String> = mapOf(
            "busLicPicId"            to "请获取营业执照",
            "crpIdCardFrontPicId"    to "请获取法人身份证正面照",
            "crpIdCardBackPicId"     to "请获取法人身份证背面照",
            "settBankAccPicId"       to "请获取结算银行卡照",
            "openBankAccPicId"       to "请获取开户许可证照",
            "settAccIdCardFrontPicId" to "请获取结算人身份证正面照",
            "settAccIdCardBackPicId" to "请获取结算人身份证反面照",
            "settAuthBookPicId"      to "请获取授权结算书照",
            "storeFronPicId"         to "请获取门头照",
            "cashierPicId"           to "请获取收银台照",
            "storeInhousePicId"      to "请获取营业场所照",
        )
        // mrchType=4/5 的商户优先使用的提示文案
        private val orgPicErrorMessages: Map<String, String> = mapOf(
            "busLicPicId"  to "请获取证书登记照",
            "orgCerPicId"  to "请获取单位证明函",
        )
        // mrchType=1 时的必填图片
        private val soleTraderRequiredPics: List<String> = listOf(
            "crpIdCardFrontPicId", "crpIdCardBackPicId",
            "cashierPicId", "storeInhousePicId",
            "settBankAccPicId",
        )
        // mrchType 非 1 时的必填图片
        private val enterpriseRequiredPics: List<String> = listOf(
            "busLicPicId", "crpIdCardFrontPicId", "crpIdCardBackPicId",
            "storeFronPicId", "cashierPicId", "storeInhousePicId",
        )
        // mrchType=4 时追加的单位证明函
        private val orgCertRequiredPics: List<String> = listOf(
            "orgCerPicId",
        )
        // settBankAccType 为 "0" 时追加
        private val openPermitRequiredPics: List<String> = listOf(
            "openBankAccPicId",
        )
        // mrchType=1 或结算账户与商户一致时追加
        private val settBankRequiredPics: List<String> = listOf(
            "settBankAccPicId",
        )
        // 其余结算情况追加
        private val settAccRequiredPics: List<String> = listOf(
            "settAccIdCardFrontPicId", "settAccIdCardBackPicId",
            "settBankAccPicId", "settAuthBookPicId",
        )
    }

    private val mrchInfoLiveData by lazy { MutableLiveData<NagentMerchInfoRespBody>() }
    /**
     * Set to true both after an e-sign is created and when needESign is passed; it is never set to
     * false here.
     */
    private val esignCreateResultLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * First is success, second a message; the code here only ever posts (true, "") after a submit
     * succeeds.
     */
    private val modifyResultLiveData by lazy { MutableLiveData<Pair<Boolean, String>>() }

    /** 当前生效的"应传图片字段名"清单，按商户信息组装 */
    private val checkFieldNames = arrayListOf<String>()

    /**
     * These return the mutable LiveData itself, so observers receive the same instance the view
     * model writes to.
     */
    fun getEsignCreateResult() = esignCreateResultLiveData
    fun getModifyResult() = modifyResultLiveData

    fun getMrchInfo() = mrchInfoLiveData

    /**
     * 校验 reqParam 内的图片字段必须非空，
     * 反射遍历 checkFieldNames 并返回首个为空字段对应的提示文案。
     */
    private fun checkMissingImage(reqParam: MerchModifyReqParam): Pair<Boolean, String> {
        // Fields are checked in list order and the first empty one decides the message; for
        // mrchType 4 the list starts with orgCerPicId, so a missing certificate letter is reported
        // before a missing business licence.
        checkFieldNames.forEach { fieldName ->
            val field = try {
                // getDeclaredField only sees fields declared on MerchModifyReqParam itself; a
                // lookup failure becomes null and counts as an empty value below.
                MerchModifyReqParam::class.java.getDeclaredField(fieldName)
            } catch (e: Exception) {
                null
            }
            // Accessibility is switched on only for the read and switched off again afterwards.
            field?.isAccessible = true
            val value = field?.get(reqParam) as String?
            field?.isAccessible = false
            if (value.isNullOrEmpty()) {
                // A null mrchType makes the let block see null, which counts as not an
                // organisation merchant.
                val isOrgMrch = reqParam.mrchType?.toInt().let { it == 4 || it == 5 }
                // For types 4/5 a non-empty org message wins, e.g. busLicPicId on type 5 gives
                // "请获取证书登记照"; fields missing from the org map fall back to the general map, then
                // to "".
                val msg = (if (isOrgMrch) orgPicErrorMessages[fieldName]?.takeIf { it.isNotEmpty() } else null)
                    ?: picErrorMessages[fieldName]
                    ?: ""
                return Pair(false, msg)
            }
        }
        // Reached only when every listed field is non-empty, or when the list is empty.
        return Pair(true, "")
    }

    /**
     * 按 NagentMerchInfoRespBody 字段填充 checkFieldNames（必填图片字段名清单）：
     * 1. mrchType == 4 → checkFieldNames 首位塞入 "orgCerPicId"
     * 2. 按 mrchType：== 1 → soleTraderRequiredPics；其他 → enterpriseRequiredPics
     * 3. 按 settBankAccType：== "0" → openPermitRequiredPics；否则 mrchType 非 1 且结算账户与商户不一致时追加 settAccRequiredPics，其余追加 settBankRequiredPics
     */
    private fun NagentMerchInfoRespBody.populateRequiredPics() {
        // Cleared first so a second load replaces the list instead of adding to it.
        checkFieldNames.clear()
        // A null mrchType stays null here and so takes the non-1 (enterprise) branches below.
        // Example: type 4, settBankAccType "1", settlement not same as merchant gives 1 + 6 + 4 =
        // 11 names.
        val mType = mrchType?.toInt()
        // 1. 单位证明函（仅 mrchType=4）
        if (mType == 4) checkFieldNames.addAll(orgCertRequiredPics)
        // 2. 基础必填
        checkFieldNames.addAll(if (mType == 1) soleTraderRequiredPics else enterpriseRequiredPics)
        // 3. 结算卡追加
        checkFieldNames.addAll(when {
            // The "0" case is tested first, so it wins even for mrchType 1 or a different
            // settlement account.
            settBankAccType == "0"                            -> openPermitRequiredPics
            // For mrchType 1 the else branch adds settBankAccPicId again on top of the sole-trader
            // list; a field that appears twice is checked twice with the same result.
            mType != 1 && !isSettleSameMrch()            -> settAccRequiredPics
            else                                              -> settBankRequiredPics
        })
    }

    /**
     * 内部：提交商户修改申请。
     */
    private suspend fun modifyApplication(mrchNo: String) =
        service.merchantModifyApplication(MerchModifyApplicationReq().also {
            it.reqBody = MerchModifyApplicationReqParam().also { p -> p.mrchNo = mrchNo }
        }.withNewPublic())

    /**
     * 内部：创建电子签章。
     */
    private suspend fun requestESign(mercNo: String) =
        service.createESign(CreateESignReq().also {
            // The e-sign request uses the caller's mercNo, not the mrchNo held in mrchInfo.
            it.reqBody = MrchInfoParams().also { p -> p.mercNo = mercNo }
        }.withNewPublic())

    fun loadNagentMrchInfo(mrchNo: String){

        apiLaunch {
            service.nagentMerchInfo(NagentMerchInfoReq().also {
                    it.reqBody=NagentMerchInfoReqBody().also { b ->  b.mercNo=mrchNo}
                }.withNewPublic()).dispatchApiEvent {
                // A null body is replaced by an empty object, so the value!! on the next line
                // cannot fail.
                mrchInfoLiveData.value= it ?: NagentMerchInfoRespBody()
                // Rebuilds the required-picture list from the info just published.
                getMrchInfo().value!!.populateRequiredPics()
            }
        }
    }

    /**
     * 检查图片后按情况执行：
     *   needCreate=true                   → 创建电子签章
     *   needESign=true                    → 仅通知 esignCreateResult
     *   mrchStatus ∈ {4,5}                → 修改申请 → 修改资料 → 提交审核
     *   mrchStatus 其他                   → 修改资料 → 提交审核
     */
    fun checkImagesAndSubmitModify(
        mercNo: String,
        mrchInfo: NagentMerchInfoRespBody?,
        modifyParams: MerchModifyReqParam?,
        needCreate: Boolean = false,
        needESign: Boolean = false,
        onFail: (code: String, message: String) -> Unit,
    ) {
        apiLaunch {
            // 校验必填图片
            val pairCheck = modifyParams?.let { checkMissingImage(it) }
            // Null modifyParams also stops here, with an empty error message.
            if (pairCheck == null || !pairCheck.first) {
                // The error goes out through apiEvent and the loading indicator is dismissed,
                // because no request will follow.
                apiEvent.value = ArgumentError(pairCheck?.second ?: "")
                uiEvent.dismissLoading()
                return@apiLaunch
            }

            // Missing info gives "" for both values, so the status test falls through to the else
            // branch and an empty mrchNo is submitted.
            val rReqParamMrchNo = mrchInfo?.mrchNo ?: ""
            val rReqParamMrchNo1 = mrchInfo?.mrchStatus ?: ""

            // Branch order matters: needCreate beats needESign, and both skip the modify requests
            // entirely.
            when {
                needCreate -> {
                    // On success the new esignUrl is written into the caller's mrchInfo object
                    // itself, not into a copy.
                    requestESign(mercNo).dispatchApiEvent(
                        onFail = onFail,
                        onSuccess = {
                            // The contract dialog opens with mrchInfo: it shows the e-contract just made.
                            mrchInfo?.esignUrl = it?.esignUrl
                            esignCreateResultLiveData.value = true
                        },
                    )
                }
                // No network call here; the picture check above is the only work done.
                needESign -> {
                    esignCreateResultLiveData.value = true
                }
                // Merchants in status "4" or "5" must file a modification application before their
                // data can be changed.
                rReqParamMrchNo1 == "4" || rReqParamMrchNo1 == "5" -> {
                    // Each step runs only if the one before succeeded; the first failure is sent
                    // to onFail and the flow ends.
                    val applicationResp = modifyApplication(rReqParamMrchNo)
                    if (!applicationResp.isSuccess()) {
                        applicationResp.dispatchApiEvent(onFail = onFail)
                        return@apiLaunch
                    }
                    // The !! cannot throw, because a null modifyParams returned early at the
                    // picture check.
                    val modifyResp = modifyMerchant(modifyParams!!)
                    if (!modifyResp.isSuccess()) {
                        modifyResp.dispatchApiEvent(onFail = onFail)
                        return@apiLaunch
                    }
                    // Only a successful submit posts to modifyResultLiveData; no onFail is passed
                    // for this call.
                    submitMerchant(rReqParamMrchNo, modifyParams.incomLogNo ?: "").dispatchApiEvent(
                        onSuccess = {
                            modifyResultLiveData.value = Pair(true, "")
                        }
                    )
                }
                else -> {
                    // Same modify-then-submit chain as the status 4/5 branch, without the
                    // application step.
                    val modifyResp = modifyMerchant(modifyParams!!)
                    if (!modifyResp.isSuccess()) {
                        modifyResp.dispatchApiEvent(onFail = onFail)
                        return@apiLaunch
                    }
                    submitMerchant(rReqParamMrchNo, modifyParams.incomLogNo ?: "").dispatchApiEvent(
                        onSuccess = {
                            modifyResultLiveData.value = Pair(true, "")
                        }
                    )
                }
            }
        }
    }

    // 修改商户资料
    private suspend fun modifyMerchant(reqParam: MerchModifyReqParam) =
        service.merchantModify(MerchModifyReq().also { it.reqBody = reqParam }.withNewPublic())


    // 提交审核
    private suspend fun submitMerchant(rReqParamMrchNo: String,incomLogNo: String) =
        service.mercSubmit(MerchSubmitReq().also {
            // incomLogNo comes from the modify parameters and mrchNo from the loaded merchant
            // info, not from the mercNo argument.
            it.reqBody = MrchSubmitReqParam().also { p ->
                p.incomLogNo = incomLogNo
                p.mrchNo = rReqParamMrchNo
            }
        }.withNewPublic())

}
