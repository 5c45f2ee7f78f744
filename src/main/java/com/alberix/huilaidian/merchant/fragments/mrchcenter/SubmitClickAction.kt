/*
 * Click handler for the merchant modify form's submit button. It runs gate checks in order:
 * pending review, then images, then text fields. It then waits in a coroutine for image uploads to
 * finish, copies the form fields into the fragment's shared modify parameters, and calls the view
 * model's submit with flags for merchant creation and e-signing. Each failed gate stops the
 * handler with a message.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.isSettleSameMrch
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import kotlinx.coroutines.delay
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.toast

internal class SubmitClickAction(private val mrchFragment: MrchModifyFragment) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The check is true only when mMrchInfo is present and isMrchModifyDoing returns true.
        // Confirming the dialog leaves the screen.
        if (mrchFragment.mMrchInfo?.let { info -> mrchFragment.isMrchModifyDoing(info) } == true) {
            mrchFragment.popConfirmDialog(
                dialogMessage = "当前商户信息正在审核中，请结束审核后再操作。",
                onConfirmListener = {
                    mrchFragment.findNavController().popBackStack()
                }
            )
            return
        }
        // The first value of the pair says whether images are complete. When it is false, the
        // second value is put into the toast text.
        val illegalImageInfo = mrchFragment.getIllegalImageInfo()
        if (!illegalImageInfo.first) {
            mrchFragment.toast("请获取${illegalImageInfo.second}")
            return
        }
        // Text checks run only after the image checks pass, and their second value is shown as the
        // whole message.
        val illegalTextInfo = mrchFragment.getIllegalTextInfo()
        if (!illegalTextInfo.first) {
            mrchFragment.toast(illegalTextInfo.second)
            return
        }

        mrchFragment.launch {

            // On the timeout path below, the loading state is dismissed before returning.
            mrchFragment.showLoading(true)

            // wait up to 10 seconds for pending image uploads
            var waitTime = 10
            // The loop checks once per second for at most 10 rounds. For example, if uploads end
            // after 3.5 seconds, it exits after the fourth delay.
            while (mrchFragment.fileUploadViewModel.hasActiveUploads() && waitTime > 0) {
                waitTime--
                delay(1000)
            }

            // Uploads still active after the last round end the submit with a timeout toast.
            if (mrchFragment.fileUploadViewModel.hasActiveUploads()) {
                mrchFragment.dismissLoading()
                mrchFragment.toast("图片上传超时")
                return@launch
            }

            // Both flags default to false when mMrchInfo is null.
            val isNeedCreateMrch = mrchFragment.mMrchInfo?.let { mrchFragment.needCreate(it) } ?: false
            val isNeedESign = mrchFragment.mMrchInfo?.let { mrchFragment.needESign(it) } ?: false

            mrchFragment.mModifyParams?.busLicName = mrchFragment.requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName).text.toString()

            // Every assignment in this block is skipped if mModifyParams is null.
            mrchFragment.mModifyParams?.apply {

                busLicName = mrchFragment.requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicName).text.toString()
                busLicNo = mrchFragment.requireView().findViewById<UIKitFormItemInput>(R.id.itemBusLicNo).text.toString()
                mrchName = mrchFragment.requireView().findViewById<UIKitFormItemInput>(R.id.itemMrchName).text.toString()
                mrchPhoneNo = mrchFragment.requireView().findViewById<UIKitFormItemInput>(R.id.itemMrchIdPhoneNo).text.toString()

                // Both branches copy the merchant ID card start and expiry into the settlement
                // fields. A null mrchType does not match 1.
                mrchFragment.mMrchInfo?.let { info ->
                    if (info.isSettleSameMrch()) {
                        settAccIdCardStart = mrchIdCardStart
                        settAccIdCardExpire = mrchIdCardExpire
                    } else if (info.mrchType?.toInt() == 1) {
                        settAccIdCardStart = mrchIdCardStart
                        settAccIdCardExpire = mrchIdCardExpire
                    }
                }
            }

            // The failure callback sends the code and message to the same shared handler that the
            // e-sign confirmation uses.
            mrchFragment.viewModel.checkImagesAndSubmitModify(
                mrchFragment.args?.mrchNo ?: "",
                mrchFragment.mMrchInfo,
                mrchFragment.mModifyParams, isNeedCreateMrch, isNeedESign
            ) { code, msg ->
                mrchFragment.commonImproveAndModifyMerchantInfoEvent("提交失败", code, msg)
            }
        }
    }
}
