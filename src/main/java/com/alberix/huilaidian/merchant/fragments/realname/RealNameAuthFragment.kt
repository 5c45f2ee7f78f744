/*
 * Collects real-name verification input (name, ID number, bank card, phone, SMS code and two ID
 * card photos) into one RealNameAuthReqParam kept in mParamsLiveData, and submits it through
 * RealNameAuthViewModel. Each text watcher calls updateBtnState, which copies the field text into
 * that param and enables the submit button only when every value is present. Picking a photo shows
 * it right away and starts an upload; the uploadFileName observer then stores the returned file ID
 * in the param under the type tag sent with the upload. On submit, realNameAuth validates the
 * param, asks for confirmation in a dialog, and sends the request; a successful authSuccess result
 * shows a dialog and then navigates onward.
 */
package com.alberix.huilaidian.merchant.fragments.realname

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.SmsCodeType
import com.alberix.huilaidian.merchant.apiservice.realname.RealNameAuthReqParam
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PhotoFragment
import com.alberix.huilaidian.merchant.utils.IdCardUtil
import com.alberix.huilaidian.merchant.utils.cardTextChangeWatcher
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isMobile
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.textChangeWatcher
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.FileUploadViewModel
import com.alberix.huilaidian.merchant.viewmodels.RealNameAuthViewModel
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_real_name_auth.*
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.onClick
import net.welvenia.android.uikit.toast

/**
 * 实名认证页面
 */
class RealNameAuthFragment : BaseFragment() {

    /**
     * Attached in onCreate, so it exists before onViewCreated sets up the image click listeners
     * that use it.
     */
    private lateinit var mPhoto: PhotoFragment

    private val fileUploadViewModel: FileUploadViewModel by createViewModelLazy(FileUploadViewModel::class, { viewModelStore }, null)
    private val viewModel: RealNameAuthViewModel by createViewModelLazy(RealNameAuthViewModel::class, { viewModelStore }, null)
    /**
     * Holds the one request param that every edit changes through updateParam; realNameAuth reads
     * it on submit.
     */
    private val mParamsLiveData by lazy { MutableLiveData<RealNameAuthReqParam>() }
    /**
     * Keyed by the hashCode of an image form item and set to true once an image is loaded into
     * that item.
     */
    private val imagesValidMap = mutableMapOf<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhoto = PhotoFragment.attach(this)
    }

    override fun layoutResId(): Int = R.layout.fragment_real_name_auth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = getString(R.string.real_name_auth)
        }

        trackEvent("realNameView")

        stubIdCardNo?.visibility = View.VISIBLE
        // Allows x and X as well as digits for the final ID character; updateBtnState uppercases
        // the number before storing it.
        itemIdCardNo?.setDigits("0123456789xX")
        itemPhoneNo.setInputType(InputType.TYPE_CLASS_PHONE)
        //region 短信发送
        itemVerificationCode.initVerifyCodeButton({
            // This check runs before a code is requested; an invalid number shows a toast and
            // returns false.
            if (isMobile(itemPhoneNo.text.toString().trim())) {
                return@initVerifyCodeButton true
            } else {
                toast("请输入正确的手机号")
                return@initVerifyCodeButton false
            }
        }, false, {
            val data = viewModel.requestSmsCode(SmsCodeType.REAL_NAME_VERIFY, itemPhoneNo.text.toString().trim())
            // The countdown starts only when the request result is true.
            data.onceFirstObserve(viewLifecycleOwner) { result ->
                if (result) {
                    it.timeDown()
                }
            }
        })
        //endregion

        initImagesClickListener()

        itemName.addTextChangedListener()
        itemIdCardNo.addTextChangedListener()
        itemIdCardNo?.setMaxLength(18)
        itemBankCardNo.setMaxLength(26)
        itemBankCardNo.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        itemBankCardNo.setDigits("0123456789 ")
        // Adds a watcher that strips spaces and stores the bank card number; the next line adds
        // the common button-refresh watcher as well.
        bankCardNumAddSpace()
        itemBankCardNo.addTextChangedListener()
        itemPhoneNo.addTextChangedListener()
        itemPhoneNo.setMaxLength(11)
        itemVerificationCode.addTextChangedListener(textChangeWatcher { _ -> updateBtnState() })
        commit.onClick { realNameAuth() }

        initObserve()
    }

    /**
     * 输入变化时刷新按钮状态
     */
    private fun UIKitFormItemInput.addTextChangedListener() {
        // Every field using this refreshes the button, and through updateBtnState also rewrites
        // the text fields into the param.
        addTextChangedListener(textChangeWatcher { _ -> updateBtnState() })
    }

    /**
     * 卡号文本框带空格
     */
    private fun bankCardNumAddSpace() {
        // Spaces are display formatting only, so "6222 0200 1234" is stored as "622202001234".
        itemBankCardNo?.addTextChangedListener(cardTextChangeWatcher { _, s ->
            val cardNo = s?.toString()?.replace(" ", "")
            updateBtnState()
            updateParam { bankCardNo = cardNo }
        })
    }

    private fun UIKitFormItemImage.glideLoad(fragment: Fragment?, uri: Uri?, @DrawableRes placeHolderResId: Int = holderImageId) {
        // Neither loads nor marks the item when the fragment or the uri is null.
        if (fragment == null || uri == null) {
            return
        }
        imageView.glideLoad(fragment, uri, placeHolderResId)
        imagesValidMap[hashCode()] = true
    }

    private fun initImagesClickListener() {
        itemIdCardFrontImg?.setImageClickListener {
            mPhoto.imageChooseDialog { uri, _ ->
                if (uri != null) {
                    itemIdCardFrontImg?.glideLoad(this, uri)
                    // The type string "idCardFront" comes back through uploadFileName and selects
                    // which param field receives the file ID.
                    fileUploadViewModel.uploadImage(requireContext(), uri, "mrchReg", "idCardFront")
                }
            }
        }
        itemIdCardBackImg?.setImageClickListener {
            mPhoto.imageChooseDialog { uri, _ ->
                if (uri != null) {
                    itemIdCardBackImg?.glideLoad(this, uri)
                    fileUploadViewModel.uploadImage(requireContext(), uri, "mrchReg", "idCardBack")
                }
            }
        }
    }

    private fun initObserve() {
        // The type string must match the one passed to uploadImage. Other types leave the
        // parameters unchanged but still refresh the button.
        fileUploadViewModel.uploadFileName.observe(viewLifecycleOwner, Observer { (type, fileId) ->
            updateParam {
                // For example, ("idCardBack", id) sets only idCardBackId; other types match no
                // branch.
                when (type) {
                    "idCardFront" -> {
                        idCardFrontId = fileId
                    }
                    "idCardBack" -> {
                        idCardBackId = fileId
                    }
                }
            }
            // Photo IDs are part of the canClick check, so the button is re-evaluated after each
            // upload result.
            updateBtnState()
        })

        viewModel.authSuccess.observe(viewLifecycleOwner, Observer { (success, failReason) ->
            trackEvent("realNameEvent") {
                put("duration", comeInDuration)
                // The result is tracked for both outcomes; only success is acted on below.
                put("action_result", if (success) "认证成功" else "认证失败")
                put("fail_reason", failReason)
            }

            if (success) {
                popConfirmDialog(dialogMessage = "认证成功") {
                    // Navigation happens only after the user confirms the success dialog.
                    findNavController().navigate(R.id.action_to_verifiedHomeFragment)
                }
            }
        })
    }

    /**
     * 提交实名认证
     */
    private fun realNameAuth() {
        // If nothing has been edited yet, an empty param is used, and it fails the ID check below.
        val param = mParamsLiveData.value ?: RealNameAuthReqParam()
        // Checks run in order and stop at the first failure: ID format, mobile format, front
        // photo, back photo.
        if (!IdCardUtil.isValidatedAllIdcard(param.idCardNo)) {
            showMsgDialog("身份证号格式不正确，请重新输入")
            return
        }
        if (!isMobile(param.mobileNo ?: "")) {
            showMsgDialog("手机号格式不正确，请重新输入")
            return
        }
        if (param.idCardFrontId.isNullOrEmpty()) {
            toast("请获取身份证人面照")
            return
        }
        if (param.idCardBackId.isNullOrEmpty()) {
            toast("请获取身份证国徽面照")
            return
        }

        // The name and ID number are passed as dialog arguments for the user to review; the
        // request is sent only from the confirm listener, using this same param object.
        with(RealNameConfirmDialogFragmentArgs(param.name, param.idCardNo).toBundle()) {
            RealNameConfirmDialogFragment().also {
                it.arguments = this
                it.setOnConfirmListener {
                    viewModel.realNameAuth(param)
                }
            }
        }.show(this)
    }

    private fun showMsgDialog(msg: String) {
        popConfirmDialog(dialogMessage = msg)
    }

    /**
     * 更新按钮状态
     */
    private fun updateBtnState(): Boolean {
        val name = itemName.text.toString().trim()
        val idCardNo = itemIdCardNo.text.toString().trim()
        val phoneNo = itemPhoneNo.text.toString().trim()
        val verificationCode = itemVerificationCode.text.toString().trim()
        // The photo IDs and the bank card number exist only in the param, not in the views, so
        // they are read back from it inside the update block.
        var idCardFrontId: String? = null
        var idCardBackId: String? = null
        var bankCardNo: String? = null
        updateParam {
            this.name = name
            // For example, "11010519491231002x" is stored as "11010519491231002X".
            this.idCardNo = idCardNo.toUpperCase(Locale.getDefault())
            this.mobileNo = phoneNo
            this.verifyCode = verificationCode
            idCardBackId = this.idCardBackId
            idCardFrontId = this.idCardFrontId
            bankCardNo = this.bankCardNo
        }
        // All seven values must be non-empty for submit to be allowed.
        val canClick = name.isNotEmpty()
                && idCardNo.isNotEmpty()
                && !bankCardNo.isNullOrEmpty()
                && phoneNo.isNotEmpty()
                && verificationCode.isNotEmpty()
                && !idCardBackId.isNullOrEmpty()
                && !idCardFrontId.isNullOrEmpty()

        // The button is enabled whenever the input is complete; it is disabled only when it is
        // currently enabled.
        if (canClick) {
            commit.isEnabled = true
        } else if (commit.isEnabled) {
            commit.isEnabled = false
        }
        return canClick
    }

    /**
     * 更新Param
     */
    private fun updateParam(function: RealNameAuthReqParam.() -> Unit) {
        // Creates the param on first use, and setting value again passes the changed object to
        // anything observing the LiveData.
        val param = mParamsLiveData.value ?: RealNameAuthReqParam()
        function(param)
        mParamsLiveData.value = param
    }

    override fun onCodeError(code: String, message: String) {
        // Error messages returned by the server are shown in a confirm dialog.
        popConfirmDialog(dialogMessage = message)
    }
}
