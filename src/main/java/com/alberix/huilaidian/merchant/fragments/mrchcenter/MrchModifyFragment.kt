/*
 * Shows a merchant's stored registration data as an editable form and submits it, either to
 * complete missing information or to modify it; the toolbar title decides which mode is used.
 * onViewCreated loads the info through MrchModifyViewModel. The first result is copied into
 * mModifyParams and drawn into text items, stubs and picture items. Uploads from
 * FileUploadViewModel write picture ids into mModifyParams by reflection, and for busLicPicId and
 * the two ID-card backs they also start OCR, whose result fills form fields and params. The commit
 * button checks required inputs and then required pictures, copies four inputs into mModifyParams
 * and hands everything to checkImagesAndSubmitModify. imagesValidMap, illegalLabels and
 * fileIdCache are the state shared by loading, uploading and validation.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.net.Uri
import android.os.Bundle
import android.util.LruCache
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.observe
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.apiservice.OcrInfoParams
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusDoing
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusFailure
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusSuccess
import com.alberix.huilaidian.merchant.apiservice.beans.MrchType
import com.alberix.huilaidian.merchant.apiservice.beans.getDisplaySettleType
import com.alberix.huilaidian.merchant.apiservice.beans.isSettleSameMrch
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyReqParam
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PhotoFragment
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.coverIDCard
import com.alberix.huilaidian.merchant.utils.coverPhoneNo
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.getLastPathSegment
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.utils.glideLoadById
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.FileUploadViewModel
import com.alberix.huilaidian.merchant.viewmodels.MrchModifyViewModel
import java.lang.reflect.Field
import java.util.Calendar
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.pickerview.RangeTimePickerDialogFragment
import net.welvenia.android.uikit.pickerview.TimePickerDialogFragment

class MrchModifyFragment : BaseFragment() {

    /**
     * Navigation arguments, parsed in onViewCreated and null before that; every use falls back,
     * with mrchNo becoming an empty string and the title becoming the default improve title.
     */
    internal var args: MrchModifyFragmentArgs? = null

    internal val viewModel: MrchModifyViewModel by fragmentViewModels()
    internal val fileUploadViewModel by fragmentViewModels<FileUploadViewModel>()

    /**
     * Attached in onCreate, so it exists before any view callback in this fragment runs.
     */
    internal var photoFragment: PhotoFragment? = null

    /**
     * 商户信息
     */
    internal var mMrchInfo:NagentMerchInfoRespBody?=null

    /**
     * 商户更新请求参数
     */
    internal var mModifyParams: MerchModifyReqParam?=null

    /**
     *大数埋点
     */
    internal var mImageEventName:String = "improveMerchantInfoUpload"

    /**
     * Sends one analytics event: improveMerchantInfoEvent in improve mode and
     * modifyMerchantInfoEvent otherwise, with the same payload. fail_reason holds failReason alone
     * when code is null or empty, and is otherwise prefixed with the code, so code E1 with reason
     * timeout gives "E1: timeout". A successful submit passes an empty reason and no code.
     */
    internal fun commonImproveAndModifyMerchantInfoEvent(
        actionResult: String?,
        code:String?="",
        failReason:  String?,
    ) {
        if (isImprove()) {
            "improveMerchantInfoEvent".trackEvent {
                put("duration", comeInDuration)
                put("action_result", actionResult)
                if (code.isNullOrEmpty()){
                    put("fail_reason", failReason)
                }else{
                    put("fail_reason", "$code: $failReason")
                }
            }
        } else {
            "modifyMerchantInfoEvent".trackEvent {
                put("duration", comeInDuration)
                put("action_result", actionResult)
                if (code.isNullOrEmpty()){
                    put("fail_reason", failReason)
                }else{
                    put("fail_reason", "$code: $failReason")
                }
            }
        }

    }

    override fun layoutResId(): Int = R.layout.fragment_mrch_modify

      /**
       * Builds the request by a Gson round trip: the response is serialised to JSON and parsed as
       * MerchModifyReqParam, so every property whose JSON name matches is copied and the rest keep
       * their defaults. Each picture id is then overwritten with the value getImageId derives from
       * the matching URL field. A picture the user never replaces is therefore resubmitted with
       * the id taken from its stored URL.
       */
      private fun createFromMrchInfo(mrchInfo: NagentMerchInfoRespBody) :MerchModifyReqParam {
          val gson = Gson()
          val mrchReqParams =
              gson.fromJson(gson.toJson(mrchInfo), MerchModifyReqParam::class.java)
          mrchReqParams.busLicPicId = getImageId(mrchInfo.busLicPicUrl)
          mrchReqParams.storeFronPicId = getImageId(mrchInfo.storeFrontPicUrl)
          mrchReqParams.storeInhousePicId = getImageId(mrchInfo.storeInhousePicUrl)
          mrchReqParams.crpIdCardFrontPicId =
              getImageId(mrchInfo.crpIdCardFrontPicUrl)
          mrchReqParams.crpIdCardBackPicId =
              getImageId(mrchInfo.crpIdCardBackPicUrl)
          mrchReqParams.settBankAccPicId =
              getImageId(mrchInfo.settBankAccPicUrl)
          mrchReqParams.orgCerPicId = getImageId(mrchInfo.orgCerPicUrl)
          mrchReqParams.taxRegPicId = getImageId(mrchInfo.taxRegPicUrl)
          mrchReqParams.openBankAccPicId =
              getImageId(mrchInfo.openBankAccPicUrl)
          mrchReqParams.settAuthBookPicId =
              getImageId(mrchInfo.settAuthBookPicUrl)
          mrchReqParams.crpIdCardWithCrpPicId =
              getImageId(mrchInfo.crpIdCardWithCrpPicUrl)
          mrchReqParams.storeFrontWithCrpPicId =
              getImageId(mrchInfo.storeFrontWithCrpPicUrl)
          mrchReqParams.settAccWithIdCardPicId =
              getImageId(mrchInfo.settAccWithIdCardPicUrl)
          mrchReqParams.cashierPicId = getImageId(mrchInfo.cashierPicUrl)
          mrchReqParams.mrchProtocolPicId =
              getImageId(mrchInfo.mrchProtocolPicUrl)
          mrchReqParams.settAccIdCardFrontPicId =
              getImageId(mrchInfo.settAccIdCardFrontPicUrl)
          mrchReqParams.settAccIdCardBackPicId =
              getImageId(mrchInfo.settAccIdCardBackPicUrl)
          mrchReqParams.mrchProtocolTwoPicId =
              getImageId(mrchInfo.mrchProtocolTwoPicUrl)
          mrchReqParams.additionalPicId =
              getImageId(mrchInfo.additionalPicUrl)
          mrchReqParams.additionalTwoPicId =
              getImageId(mrchInfo.additionalTwoPicUrl)
          mrchReqParams.mrchInfoPicId =
              getImageId(mrchInfo.mrchInfoPicUrl)
          return mrchReqParams
    }
     /**
      * Pops this destination off the navigation back stack. It is used after a successful submit
      * and after the dialog for error code 1802 is confirmed.
      */
     private fun fragmentFinish(){
         findNavController().popBackStack()
     }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PhotoFragment.attach is given this fragment during onCreate, before the view or any
        // click handler exists.
        photoFragment = PhotoFragment.attach(this)
    }

    /**
     * A back press never leaves at once. The returned block runs with the callback as receiver and
     * shows a confirmation dialog that names the current toolbar title. Only the positive button
     * dismisses the dialog and navigates up; the negative button just closes the dialog and keeps
     * the form.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit {
        return {
            val alertDialogFragment = AlertDialogFragment().apply {
                setTitle("温馨提示")
                setMessage("确定要退出${toolbarTitle}页面？")
                setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                setPositiveButton("确定") { _, _ ->
                    dismiss()
                    findNavController().navigateUp()
                }
            }
            alertDialogFragment.show(this@MrchModifyFragment)
        }
    }

    /**
     * Internal date pattern of year, month and day digits with no separators.
     */
    internal val TIME_EXP_PATTERN = "yyyyMMdd"

    // keys are view ids of the form items that must not be left empty
    private val illegalLabels = mutableMapOf(
        com.chengshipay.chengbao.R.id.itemBusLicName to "工商注册名称",
        com.chengshipay.chengbao.R.id.itemBusLicNo to "营业执照号",
        com.chengshipay.chengbao.R.id.itemMrchName to "商户经营名称",
        com.chengshipay.chengbao.R.id.itemMrchIdPhoneNo to "法人手机号",
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are parsed first, because the title, the mrchNo used for loading and the event
        // names chosen below all depend on them.
        arguments?.let {
            args = MrchModifyFragmentArgs.fromBundle(it)
        }

        // mTitle fixes improve versus modify mode for the rest of the screen: isImprove,
        // taTrackPageInfo and the back dialog all read it through toolbarTitle.
        toolbar?.init {
            mTitle = args?.title ?: "完善商户信息"
            title = mTitle
        }


        "improveMerPageView".trackEvent()
        // Chosen after the title is set, because isImprove compares toolbarTitle. The click
        // handlers bound in setOnImageListener read this field when a picture is tapped.
        mImageEventName = if(isImprove())"improveMerchantInfoUpload" else "modifyMerchantInfoUpload"
        // Starts the load; the result arrives through the getMrchInfo observer below.
        viewModel.loadNagentMrchInfo(args?.mrchNo ?: "")

        // The first info value builds mModifyParams and the form. A later one (the reload after the
        // e-sign is created) only updates mMrchInfo, so what the user entered, uploaded or had
        // read by OCR is what is submitted.
        viewModel.getMrchInfo().observe(viewLifecycleOwner) {
            // Always stored, so the commit button and the e-sign checks use the newest server
            // state even after the form is built.
            mMrchInfo = it
            if (mModifyParams != null) return@observe
            mModifyParams = createFromMrchInfo(it)
            // setMrchTexts runs first because it makes the type, e-sign and settlement stubs
            // visible. The picture items are then looked up by id, and the safe calls skip any
            // item that is not in the view tree.
            setMrchTexts(it)
            setMrchImages(it)
            // The page-view event is sent only once, with the status of the first loaded info.
            taTrackPageInfo(it)
        }

        // writes the uploaded file id into the request field named by the upload
        fileUploadViewModel.uploadFileName.observe(viewLifecycleOwner) {
            // The pair is the request property name and the id of the uploaded file.
            val (fieldName,fileId) = it
            var field: Field? = null
            // getDeclaredField looks up the Java backing field by its name. When nothing matches,
            // the exception is swallowed and field stays null, so every later step is skipped and
            // the upload leaves the request unchanged.
            try {
                field = MerchModifyReqParam::class.java.getDeclaredField(fieldName)
            } catch (e: Exception) {
            }

            // Kotlin properties have private backing fields, so access is switched on only for the
            // write and then restored to its previous state.
            val isAccessible = field?.isAccessible ?: false
            field?.setAccessible(true)
            field?.set(mModifyParams,fileId)
            field?.setAccessible(isAccessible)
        }
        // OCR replies carry the picture id, and fileIdCache maps it back to the property name
        // recorded when the upload finished. A reply without cardInfo, or one whose id is no
        // longer in the five-entry cache, is ignored. Three names are handled, and each fills both
        // the visible form and mModifyParams.
        fileUploadViewModel.ocrInfo.observe(viewLifecycleOwner) { ocrInfoBody ->
            ocrInfoBody.cardInfo?.let { cardInfo ->
                fileIdCache.get(ocrInfoBody.picId)?.let { fieldName ->
                    when (fieldName) {
                        "crpIdCardBackPicId" -> {
                            // The validity is shown as begin, then 至, then end, in the same format
                            // setMrchIdCardExp uses. Begin and end are also stored as the
                            // request's start and expiry.
                            requireView().findViewById<UIKitFormItemText>(R.id.itemMrchIdCardExp)!!
                                .setText(cardInfo.validBegin + "至" + cardInfo.validEnd)
                            mModifyParams?.mrchIdCardStart = cardInfo.validBegin
                            mModifyParams?.mrchIdCardExpire = cardInfo.validEnd
                        }
                        "busLicPicId" -> {
                            // The single recognised name fills both mrchName and busLicName in the
                            // form and in the request, and the card number becomes busLicNo.
                            requireView().findViewById<UIKitFormItemInput>(R.id.itemMrchName)!!
                                .setText(cardInfo.name)
                            requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!
                                .setText(cardInfo.name)
                            requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!
                                .setText(cardInfo.cardNo)
                            requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!
                                .setText(cardInfo.validBegin + "至" + cardInfo.validEnd)
                            mModifyParams?.mrchName = cardInfo.name
                            mModifyParams?.busLicName = cardInfo.name
                            mModifyParams?.busLicNo = cardInfo.cardNo
                            // busLicSat takes the begin date and busLicExp takes the end date,
                            // which matches how setBusLicExp displays them.
                            mModifyParams?.busLicSat = cardInfo.validBegin
                            mModifyParams?.busLicExp = cardInfo.validEnd

                        }
                        "settAccIdCardBackPicId" -> {
                            // The same as the crpIdCardBackPicId case, but for the settlement
                            // account holder's validity fields.
                            requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)!!
                                .setText(cardInfo.validBegin + "至" + cardInfo.validEnd)
                            mModifyParams?.settAccIdCardStart = cardInfo.validBegin
                            mModifyParams?.settAccIdCardExpire = cardInfo.validEnd
                        }
                    }
                }
            }
        }
        // Runs when an upload finishes. Only busLicPicId and the two ID-card back pictures map to
        // an OCR businessType. Every other appealFileType gets an empty string, so it is only
        // logged and OCR is not started.
        fileUploadViewModel.uploadFile.observe(viewLifecycleOwner) {
            val fileId = it.fileId
            val appealFileType = it.appealFileType
            var businessType = when (appealFileType) {
                "busLicPicId" -> "businessCard"     //营业执照
                "crpIdCardBackPicId" -> "idCard"          //身份证反面
                "settAccIdCardBackPicId" -> "idCard"    //结算账户身份证反面
                else -> ""
            }
            // Recorded for every upload, including uploads that do not use OCR. The cache
            // therefore holds the last five file ids of any type, and many quick uploads can evict
            // an id before its OCR reply arrives.
            fileIdCache.put(it.fileId, it.appealFileType)
            if (businessType.isEmpty()) {
                XLog.i("不需要ocr识别的图片上传：${it.appealFileType}")
            } else {
                // The reply comes back through the ocrInfo observer above, keyed by this fileId.
                fileUploadViewModel.ocrInfo(
                    OcrInfoParams(
                        fileId, businessType,
                        "1", "", ""
                    )
                )
            }

        }


        // Any e-sign creation result reloads the info. The getMrchInfo observer then only
        // refreshes mMrchInfo and leaves the user's edits in mModifyParams untouched.
        viewModel.getEsignCreateResult().observe(viewLifecycleOwner) {
            viewModel.loadNagentMrchInfo(args?.mrchNo ?: "")
        }
        // A second observer on the same result: EsignSuccessObserver receives it separately from
        // the reload above.
        viewModel.getEsignCreateResult().observe(viewLifecycleOwner, EsignSuccessObserver(this))

        // it.first is the success flag, and only success is handled here. Failed submits are
        // reported by the callback given to checkImagesAndSubmitModify.
        viewModel.getModifyResult().observe(viewLifecycleOwner){
            if (it.first){
                commonImproveAndModifyMerchantInfoEvent(
                    actionResult = "提交成功",
                    failReason = "",
                )
                // uniAppSdk may be null; in that case the success call is skipped and the screen
                // is still popped.
                runOnApp().uniAppSdk?.uniBackSuccess()
                fragmentFinish()

            }
        }

        // Shows the merchant number from the arguments at once, before the info load completes.
        requireView().findViewById<UIKitFormItemText>(R.id.itemMrchNo)!!.setText(args?.mrchNo ?: "")
        viewModel.loadNagentMrchInfo(args?.mrchNo ?: "")


        requireView().findViewById<UIKitCommonButton>(R.id.btnCommit)?.onClick {
            // The button does nothing until the first info result has built mModifyParams, and it
            // also does nothing while isMrchModifyDoing reports a change in progress.
            val mrchInfo = mMrchInfo ?: return@onClick
            val params = mModifyParams ?: return@onClick
            if (isMrchModifyDoing(mrchInfo)) return@onClick
            // Text inputs are checked before pictures. The picture check runs only when every
            // required input is filled, so the dialog reports one problem at a time.
            val textInfo = getIllegalTextInfo()
            val illegalInfo = if (!textInfo.first) textInfo else getIllegalImageInfo()
            if (!illegalInfo.first) {
                // The dialog shows the message from the failed check, either a label followed by
                // 不能为空 or a picture item's imageText, and the submit stops.
                popConfirmDialog(dialogMessage = illegalInfo.second)
                return@onClick
            }
            // Only these four inputs are read from the form at submit time. Every other request
            // field comes from the loaded info, from uploads or from OCR.
            with(requireView()) {
                params.mrchName =
                    findViewById<UIKitFormItemInput>(R.id.itemMrchName)?.text?.toString()
                params.busLicName =
                    findViewById<UIKitFormItemInput>(R.id.itemBusLicName)?.text?.toString()
                params.busLicNo =
                    findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)?.text?.toString()
                params.mrchPhoneNo =
                    findViewById<UIKitFormItemInput>(R.id.itemMrchIdPhoneNo)?.text?.toString()  //法人手机号
            }
            // needCreate and needESign are computed from the latest mMrchInfo, so after an e-sign
            // reload they reflect the new esignStatus. The lambda only records a failed-submit
            // event with the code and message it receives.
            viewModel.checkImagesAndSubmitModify(args?.mrchNo ?: "", mrchInfo, params, needCreate(mrchInfo), needESign(mrchInfo)) { code, msg ->
                commonImproveAndModifyMerchantInfoEvent("提交失败", code, msg)
            }
        }



    }
    /**
     * Checks twelve picture items in a fixed order and returns the first failure reported by
     * getIllegalInfo, which is the first visible item without a loaded picture, as false with its
     * imageText. Items that are missing or GONE are skipped. When every item is loaded or hidden,
     * the result is true with an empty message.
     */
    internal fun getIllegalImageInfo(): Pair<Boolean, String> {
        var pair: Pair<Boolean, String>?


        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemImageLicense))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemImageOrgCerPic))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardFront))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardBack))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleBankImage))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardHand))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemOpenBankLicenseImage))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardBack))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleLicenseBook))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemStoreFrontImage))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemCashierImage))
        if (pair != null) return pair
        pair = getIllegalInfo(requireView().findViewById<UIKitFormItemImage>(R.id.itemStoreInHouseImage))
        if (pair != null) return pair

        return Pair(true, "")
    }
    /**
     * Checks every entry of illegalLabels. Each non-null result overwrites ret, so the failure
     * returned is the last empty input in the map's insertion order: if both itemBusLicName and
     * itemMrchIdPhoneNo are empty, the phone message is shown. Replacing the itemBusLicNo label in
     * setMrchType keeps that entry in its original position.
     */
    internal fun getIllegalTextInfo():Pair<Boolean,String>{
        var ret: Pair<Boolean, String> = Pair(true,"")
        var pair: Pair<Boolean,String>?= null
        illegalLabels.forEach {
            pair= getIllegalInfo(requireView().findViewById<UIKitFormItemInput>(it.key))
            if (pair != null) {
                ret = pair!!
            }
        }
        return ret
    }

    /**
     * Passes the value through the getLastPathSegment extension. Every call in this class passes a
     * *PicUrl field, not an id.
     */
    private fun getImageId(imageId: String?): String? {
        return imageId.getLastPathSegment()
    }


    /**
     * Maps an uploaded file id to the request property it was uploaded for, so an OCR reply can be
     * routed back. LruCache(5) keeps only the five most recently used entries; older ones are
     * evicted, and a later lookup for them returns null.
     */
    private var fileIdCache: LruCache<String, String> = LruCache(5)


    /**
     * Set once in onViewCreated. Before that, toolbarTitle reads as an empty string, so isImprove
     * is false.
     */
    private var mTitle: String? = null
    private val toolbarTitle: String
        get() = mTitle ?: ""

    /**
     * Loads a picture into the item's image view and marks the item as filled in imagesValidMap
     * under its hashCode, which is what getIllegalImageInfo checks. With a null fragment or uri
     * nothing is loaded and the mark is left as it was; a mark, once set, is never cleared here.
     */
    internal fun UIKitFormItemImage.glideLoad(
        fragment: Fragment?,
        uri: Uri?,
        holderId: Int = holderImageId,
    ) {
        if (fragment != null && uri != null) {
            imageView.glideLoad(fragment, uri, holderId)
            imagesValidMap[hashCode()] = true
        }
    }

    /**
     * Used when the form is first filled. A merchant whose stored URL is null or empty starts with
     * that item unmarked, so a visible required item must receive a picture through glideLoad
     * before submit succeeds.
     */
    private fun UIKitFormItemImage.glideLoadById(
        fragment: Fragment?,
        imgPath: String?,
        holderId: Int = holderImageId,
    ) {
        if (fragment != null && !imgPath.isNullOrEmpty()) {
            imageView.glideLoadById(fragment, imgPath, holderId)
            imagesValidMap[hashCode()] = true
        }
    }

    /**
     * Improve mode is detected only by the title text. A missing title argument yields the default
     * title and therefore improve mode; any other title gives modify mode.
     */
    private fun isImprove(): Boolean {
        return toolbarTitle == "完善商户信息"
    }

    /**
     * True only when needESign holds and esignStatus is "0". With esignStatus "2" e-sign is needed
     * but nothing is created, and a useESign other than "1" makes both checks false.
     */
    internal fun needCreate(mrchInfo: NagentMerchInfoRespBody): Boolean {
        if (needESign(mrchInfo)) {
            if (mrchInfo.esignStatus == "0") {
                return true
            }
        }
        return false
    }

    /**
     * For example, useESign "1" with esignStatus "2" gives true, while the same status with
     * useESign "0" gives false.
     */
    internal fun needESign(mrchInfo: NagentMerchInfoRespBody): Boolean {
        return ("1" == mrchInfo.useESign && (mrchInfo.esignStatus == "0" || mrchInfo.esignStatus == "2"))
    }

    /**
     * A null mrchStatus counts as not in progress; otherwise mrchStatusDoing decides.
     */
    internal fun isMrchModifyDoing(mrchInfo: NagentMerchInfoRespBody): Boolean {
        mrchInfo.mrchStatus?.let {
            return it.mrchStatusDoing()
        }
        return false
    }

    /**
     * Shows the stored start and end joined by 至 and wires the checkbox to the text item. While
     * the box is checked, the item is disabled and its click does nothing. Otherwise a click runs
     * BusLicExpRangeClickListener with this fragment, the box and the item.
     */
    private fun setBusLicExp(mrchInfo: NagentMerchInfoRespBody) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!
            .setText(mrchInfo.busLicSat + "至" + mrchInfo.busLicExp)
        val box = requireView().findViewById<CheckBox>(R.id.checkBusLicExp)
        val text = requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)
        box?.onClick {
            text?.isEnabled = box?.isChecked != true
        }
        text?.onClick {
            if (box?.isChecked != true) {
                BusLicExpRangeClickListener(this, box, text)(it)
            }
        }
    }

    /**
     * Same wiring as setBusLicExp for the mrchIdCardStart and mrchIdCardExpire fields, using
     * MrchIdCardExpRangeClickListener.
     */
    private fun setMrchIdCardExp(mrchInfo: NagentMerchInfoRespBody) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemMrchIdCardExp)!!
            .setText(mrchInfo.mrchIdCardStart + "至" + mrchInfo.mrchIdCardExpire)
        val box = requireView().findViewById<CheckBox>(R.id.checkMrchIdCardExp)
        val text = requireView().findViewById<UIKitFormItemText>(R.id.itemMrchIdCardExp)
        box?.onClick {
            text?.isEnabled = box?.isChecked != true
        }
        text?.onClick {
            if (box?.isChecked != true) {
                MrchIdCardExpRangeClickListener(this, box, text)(it)
            }
        }
    }

    /**
     * For each picture item, this loads the stored URL through glideLoadById, which marks the item
     * as filled, and binds a click handler tagged with a request property name. These names match
     * the properties set in createFromMrchInfo and the names the upload and OCR observers switch
     * on.
     */
    private fun setMrchImages(mrchInfo: NagentMerchInfoRespBody) {
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageLicense)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.busLicPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageLicense)
            ?.run { this.setOnImageListener("busLicPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageOrgCerPic)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.orgCerPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageOrgCerPic)
            ?.run { this.setOnImageListener("orgCerPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardFront)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.crpIdCardFrontPicUrl) }
        // This lookup uses !! where the others use safe calls, so itemImageIdCardFront must be in
        // the view tree when this runs.
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardFront)!!
            .setOnImageListener("crpIdCardFrontPicId")
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardBack)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.crpIdCardBackPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemImageIdCardBack)
            ?.run { this.setOnImageListener("crpIdCardBackPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleBankImage)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.settBankAccPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleBankImage)
            ?.run { this.setOnImageListener("settBankAccPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardHand)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.settAccWithIdCardPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardHand)
            ?.run { this.setOnImageListener("settAccWithIdCardPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemOpenBankLicenseImage)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.openBankAccPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemOpenBankLicenseImage)
            ?.run { this.setOnImageListener("openBankAccPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardFront)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.settAccIdCardFrontPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardFront)
            ?.run { this.setOnImageListener("settAccIdCardFrontPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardBack)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.settAccIdCardBackPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleIdCardBack)
            ?.run { this.setOnImageListener("settAccIdCardBackPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleLicenseBook)
            ?.run { this.glideLoadById(this@MrchModifyFragment,mrchInfo.settAuthBookPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemSettleLicenseBook)
            ?.run { this.setOnImageListener("settAuthBookPicId") }
        requireView()
            .findViewById<UIKitFormItemImage>(R.id.itemStoreFrontImage)
            ?.run { glideLoadById(this@MrchModifyFragment,mrchInfo.storeFrontPicUrl) }
        requireView()
            .findViewById<UIKitFormItemImage>(R.id.itemStoreFrontImage)
            ?.run { setOnImageListener("storeFronPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemCashierImage)
            ?.run { glideLoadById(this@MrchModifyFragment,mrchInfo.cashierPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemCashierImage)
            ?.run { setOnImageListener("cashierPicId") }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemStoreInHouseImage)
            ?.run { glideLoadById(this@MrchModifyFragment,mrchInfo.storeInhousePicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemStoreInHouseImage)
            ?.run { setOnImageListener("storeInhousePicId") }
        // Like itemSettleIdCardFront, this item is loaded and bound here but is not among the
        // items getIllegalImageInfo requires.
        requireView().findViewById<UIKitFormItemImage>(R.id.itemAdditionalImage)
            ?.run { glideLoadById(this@MrchModifyFragment,mrchInfo.additionalPicUrl) }
        requireView().findViewById<UIKitFormItemImage>(R.id.itemAdditionalImage)
            ?.run { setOnImageListener("additionalPicId") }
    }

    /**
     * Fills the form from the info, and the order matters. setUseESign and setMrchType inflate
     * stubs and set the visibility of itemSettleType, and setSettleType later branches on that
     * visibility. ID-card numbers are masked with coverIDCard and the store phone with
     * coverPhoneNo. mrchPhoneNo is shown in full because it is an editable input whose text is
     * submitted as it stands.
     */
    private fun setMrchTexts(mrchInfo: NagentMerchInfoRespBody) {
        setUseESign(mrchInfo.useESign.equals("1"))
        // mrchType is a string parsed with toInt. A null type gives null, which falls into the
        // else branch of setMrchType.
        setMrchType(mrchInfo.mrchType?.toInt())
        requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!
            .setText(mrchInfo.busLicName)
        requireView().findViewById<UIKitFormItemText>(R.id.itemOutMrchNo)!!.setText(mrchInfo.mrchNo)
        requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!
            .setText(mrchInfo.busLicNo)
        setBusLicExp(mrchInfo)
        requireView().findViewById<UIKitFormItemInput>(R.id.itemMrchName)!!
            .setText(mrchInfo.mrchName)
        requireView().findViewById<UIKitFormItemText>(R.id.itemArea)!!
            .setText(mrchInfo.storeArea)
        requireView().findViewById<UIKitFormItemText>(R.id.itemAddress)!!
            .setText(mrchInfo.storeAddress)
        requireView().findViewById<UIKitFormItemText>(R.id.itemMrchIdName)!!
            .setText(mrchInfo.mrchIdName)
        requireView().findViewById<UIKitFormItemText>(R.id.itemMrchIdCardNo)!!
            .setText(mrchInfo.mrchIdCardNo?.coverIDCard())
        setMrchIdCardExp(mrchInfo)

        requireView().findViewById<UIKitFormItemInput>(R.id.itemMrchIdPhoneNo)!!
            .setText(mrchInfo.mrchPhoneNo)
        requireView().findViewById<UIKitFormItemText>(R.id.itemIndustorName)!!
            .setText(mrchInfo.storeMcc)
        requireView().findViewById<UIKitFormItemText>(R.id.itemStoreName)!!
            .setText(mrchInfo.storeName)    //门店
        requireView().findViewById<UIKitFormItemText>(R.id.itemStoreIdName)!!
            .setText(mrchInfo.storeIdName)   //店主
        requireView().findViewById<UIKitFormItemText>(R.id.itemStoreIdCardNo)!!
            .setText(mrchInfo.storeIdCardNo?.coverIDCard())  //店主身份证号
        requireView().findViewById<UIKitFormItemText>(R.id.itemStorePhone)!!
            .setText(mrchInfo.storePhoneNo?.coverPhoneNo())  //店主手机号
        // This must run after setMrchType, because that call decides whether itemSettleType is
        // visible.
        setSettleType(mrchInfo.settBankAccType, mrchInfo.isSettleSameMrch())
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccName)!!
            .setText(mrchInfo.settAccBankName)
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardNo)!!
            .setText(mrchInfo.settAccIdCardNo?.coverIDCard())//结算账户的身份证
        setSettleAccIdCardExp(mrchInfo)
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleBankNo)!!
            .setText(mrchInfo.settBankAccNo)    //结算卡号
        setSettleOpenBankPlace(mrchInfo.bankArea) //开户行地区
        setSettleOpenBankName(mrchInfo.bankName)             //开户银行
        setSettleOpenBankBranch(mrchInfo.bankBranchName)
        setMrchImages(mrchInfo)

    }

    /**
     * Codes 2 and 3, code 4 and code 5 each inflate their own stub and show the bus-lic fields and
     * itemSettleType. Codes 4 and 5 also relabel the number and validity items, and they update
     * illegalLabels so the empty-field message uses the new label. Any other code, including null,
     * hides those fields and itemSettleType, which sends setSettleType down its hidden branch.
     */
    private fun setMrchType(typeCode: Int?) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemType)!!
            .setText(MrchType.getNameByCode(typeCode))
        when (typeCode) {
            2,3 -> {
                // Setting a ViewStub visible inflates its layout in place of the stub; the safe
                // call skips a stub that is not found by this id.
                requireView().findViewById<ViewStub>(R.id.stubMrchLicense)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)!!.visibility = View.VISIBLE

            }
            4 -> {
                requireView().findViewById<ViewStub>(R.id.stubPublicSectorLic)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!
                    .setLabel("证书编号")
                // Keeps the validation message in step with the new label, because getIllegalInfo
                // reads illegalLabels by view id.
                illegalLabels[com.chengshipay.chengbao.R.id.itemBusLicNo] = "证书编号"
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!
                    .setLabel("登记证书有效期")

            }
            5 -> {
                requireView().findViewById<ViewStub>(R.id.stubOthersMrchLic)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)!!.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!
                    .setLabel("证书编号")
                illegalLabels[com.chengshipay.chengbao.R.id.itemBusLicNo] = "证书编号"
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!
                    .setLabel("登记证书有效期")

            }
            else -> {
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName)!!.visibility = View.GONE
                requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo)!!.visibility = View.GONE
                requireView().findViewById<UIKitFormItemText>(R.id.itemBusLicExp)!!.visibility = View.GONE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)!!.visibility = View.GONE

            }
        }
    }

    /**
     * The label is read once, at binding time, from the item's child with id R.id.text, and it is
     * sent as upload_name. Each click first records the upload event under mImageEventName, then
     * runs MrchImageClickListener with this fragment, the item, the label and fieldName.
     */
    private fun UIKitFormItemImage.setOnImageListener(fieldName:String) {
        val text = findViewById<TextView>(R.id.text)?.text ?: ""
        setImageClickListener {
            mImageEventName.trackEvent {
                put("upload_name", text.toString())
            }
            MrchImageClickListener(this@MrchModifyFragment, this, text, fieldName)(it)
        }
    }

    /**
     * Same wiring as setBusLicExp for the settlement account holder's validity fields, using
     * SettleAccIdCardExpRangeClick.
     */
    private fun setSettleAccIdCardExp(mrchInfo: NagentMerchInfoRespBody) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)!!
            .setText(mrchInfo.settAccIdCardStart + "至" + mrchInfo.settAccIdCardExpire)
        val box = requireView().findViewById<CheckBox>(R.id.checkSettleAccIdCardExp)
        val text = requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)
        box?.onClick {
            text?.isEnabled = box?.isChecked != true
        }
        text?.onClick {
            if (box?.isChecked != true) {
                SettleAccIdCardExpRangeClick(this, box, text)(it)
            }
        }
    }

    private fun setSettleOpenBankBranch(settleOpenBankBranch: String?) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleOpenBankBranch)!!
            .setText(settleOpenBankBranch)
    }

    private fun setSettleOpenBankName(settleOpenBankName: String?) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleOpenBankName)!!
            .setText(settleOpenBankName)
    }

    private fun setSettleOpenBankPlace(settleOpenBankPlace: String?) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleOpenBankPlace)!!
            .setText(settleOpenBankPlace)
    }

    /**
     * Shows the text from getDisplaySettleType, with a null type passed as an empty string, and
     * then picks the settlement layout. When itemSettleType is visible, type "0" inflates
     * stubPublic, relabels the account name and hides the holder ID fields. Any other type
     * inflates stubSameMrch when isSameMrch is true, or else both different-merchant stubs with
     * the ID fields shown. When itemSettleType is hidden, the same-merchant layout is used
     * whatever the type.
     */
    private fun setSettleType(settleType: String?, isSameMrch: Boolean) {
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)
            ?.setText(getDisplaySettleType(settleType ?: "", isSameMrch))

        if (requireView().findViewById<UIKitFormItemText>(R.id.itemSettleType)?.visibility == View.VISIBLE) {
            if (settleType == "0") {
                requireView().findViewById<ViewStub>(R.id.stubPublic)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccName)
                    ?.setLabel("结算户名")
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardNo)?.visibility = View.GONE

                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)
                    ?.visibility = View.GONE
            } else {
                if (isSameMrch) {
                    requireView().findViewById<ViewStub>(R.id.stubSameMrch)?.visibility = View.VISIBLE
                    requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardNo)
                        ?.visibility = View.GONE
                    requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)
                        ?.visibility = View.GONE
                } else {
                    requireView().findViewById<ViewStub>(R.id.stubDiffMrch)?.visibility = View.VISIBLE
                    requireView().findViewById<ViewStub>(R.id.stubDiffMrchBank)?.visibility = View.VISIBLE
                    requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardNo)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)
                        ?.visibility = View.VISIBLE
                }
            }
        } else {
            requireView().findViewById<ViewStub>(R.id.stubSameMrch)?.visibility = View.VISIBLE
            requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardNo)?.visibility = View.GONE
            requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccIdCardExp)?.visibility = View.GONE
        }
    }

    /**
     * Exactly one of the two picture stubs is made visible; setting a stub GONE does not inflate
     * it.
     */
    private fun setUseESign(useESign: Boolean) {
        if (useESign) {
            requireView().findViewById<ViewStub>(R.id.stubESignImages)?.visibility = View.VISIBLE
            requireView().findViewById<ViewStub>(R.id.stubNoESignImages)?.visibility = View.GONE
        } else {
            requireView().findViewById<ViewStub>(R.id.stubESignImages)?.visibility = View.GONE
            requireView().findViewById<ViewStub>(R.id.stubNoESignImages)?.visibility = View.VISIBLE
        }
    }


    /**
     * Every error code is shown in a confirm dialog, and only code 1802 also closes the screen
     * once the dialog is confirmed.
     */
    override fun onCodeError(code: String, message: String) {
        if (code == "1802") {
            popConfirmDialog(dialogMessage = message) {
                fragmentFinish()
            }
        }
        else popConfirmDialog(dialogMessage = message)
    }

    private fun taTrackPageInfo(mrchInfo: NagentMerchInfoRespBody) {
        // The status is 审核成功 when mrchStatusSuccess holds and 审核失败 when mrchStatusFailure holds.
        // Anything else, including a null mrchStatus, is reported as 审核中.
        var status = if (mrchInfo.mrchStatus?.let { it.mrchStatusSuccess() } == true) {
            "审核成功"
        } else if (mrchInfo.mrchStatus?.let { it.mrchStatusFailure() } == true) {
            "审核失败"
        } else {
            "审核中"
        }
        var anxinSign = if (needESign(mrchInfo)) "是" else "否"
        // The event is sent only for the two known titles; with any other title nothing is
        // tracked.
        when (toolbarTitle) {
            "完善商户信息" -> "improveMerchantInfoView".trackEvent {
                put("source_page", getLastPage(this@MrchModifyFragment))
                put("merchant_id", args?.mrchNo)
                put("input_status", status)
                put("need_anxinsign", anxinSign)
            }
            "修改商户信息" -> "modifyMerchantInfoView".trackEvent {
                put("source_page", getLastPage(this@MrchModifyFragment))
                put("merchant_id", args?.mrchNo)
                put("input_status", status)
                put("need_anxinsign", anxinSign)
            }
        }
    }

    /**
     * Limits any picker to 100 years on either side of the current time. For a
     * RangeTimePickerDialogFragment it also turns off switch mode and presets whichever range ends
     * were given. A null rangeStart or rangeEnd leaves that end as the picker had it, and a plain
     * picker only gets the bounds.
     */
    internal fun setTimePickerPub(
        picker: TimePickerDialogFragment,
        rangeStart: Calendar? = null,
        rangeEnd: Calendar? = null,
    ) {
        val rangePickerDialog = picker as? RangeTimePickerDialogFragment
        picker.apply {
            this.startTime = Calendar.getInstance().apply {
                add(Calendar.YEAR, -100)
            }
            this.endTime = Calendar.getInstance().apply {
                add(Calendar.YEAR, 100)
            }
        }
        rangePickerDialog?.apply {
            this.enableSwitchMode = false
            rangeStart?.let { this.rangeStartTime = it }
            rangeEnd?.let { this.rangeEndTime = it }
        }
    }





    // hash codes of image items that already show a loaded picture
    private val imagesValidMap: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * A null or GONE item is not required and yields null, and so does a marked item. A visible
     * item that no glideLoad helper has marked yields false with its imageText. An INVISIBLE item
     * counts as visible and is still required.
     */
    private fun getIllegalInfo(image: UIKitFormItemImage?): Pair<Boolean, String>? {
        if (image == null || image.visibility == View.GONE) return null
        if (imagesValidMap[image.hashCode()] != true) return Pair(false, image.imageText)
        return null
    }

    /**
     * An input that is missing or GONE is skipped. An empty text gives false with the input's
     * label from illegalLabels followed by 不能为空, looked up by view id, so the message follows any
     * relabel made in setMrchType.
     */
    private fun getIllegalInfo(input: UIKitFormItemInput?): Pair<Boolean, String>? {
        if (input == null || input.visibility == View.GONE) return null
        if (input.text.isEmpty()) return Pair(false, illegalLabels[input.id] + "不能为空")
        return null
    }
}
