/*
 * Reacts to a success flag by showing the e-contract dialog once, under the tag "esign".
 * Confirming in that dialog sends the fragment's merchant number, info and modify parameters for
 * checking and submission, and any failure code and message go back to the fragment's shared error
 * handler.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody

internal class EsignSuccessObserver(private val mrchFragment: MrchModifyFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean) {
        // A false value does nothing.
        if (success) {
            // If a fragment with this tag is already added, no second dialog is stacked on top of
            // it.
            mrchFragment.parentFragmentManager.findFragmentByTag("esign")?.let { dialogFragment ->
                if (dialogFragment.isAdded) {
                    return
                }
            }

            EContractDialogFragment(mrchFragment, mrchFragment.defaultViewModelProviderFactory).apply {
                setESignConfirmListener {
                    mrchFragment.viewModel.checkImagesAndSubmitModify(
                        mrchFragment.args?.mrchNo ?: "",
                        mrchFragment.mMrchInfo,
                        mrchFragment.mModifyParams
                    ) { code, msg ->
                        mrchFragment.commonImproveAndModifyMerchantInfoEvent("提交失败", code, msg)
                    }
                }
                // Arguments are set before show. A missing mMrchInfo is replaced by an empty
                // response body, so the dialog always gets a value.
                arguments = EContractDialogFragmentArgs(mrchFragment.mMrchInfo ?: NagentMerchInfoRespBody()).toBundle()
                show(mrchFragment.parentFragmentManager, "esign")
            }
        }
    }
}
