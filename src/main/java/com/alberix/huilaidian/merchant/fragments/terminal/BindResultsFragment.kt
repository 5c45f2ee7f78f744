/*
 * Shows the result page after a terminal bind. onViewCreated reads the BindBean from the
 * navigation arguments and fills in the merchant name, the bind type, the device name and a QR
 * code of the terminal number, hiding any block that has no data. The alias link opens
 * DevAliasInputDialogFragment. A valid alias goes to BindResultsViewModel.modifyDevAlias, and the
 * aliasResult observer updates the page and closes the dialog on success. Both the back press and
 * the finish button end in finishBack, which either pops the navigation stack or reports success
 * to the uni SDK and closes the activity.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.DevAliasInputDialogFragment
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.QRCodeUtil
import com.alberix.huilaidian.merchant.utils.deviceAliasIsEnableListener
import com.alberix.huilaidian.merchant.utils.getLastPage
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.BindResultsViewModel

import io.dcloud.common.util.DensityUtils

import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast

class BindResultsFragment : BaseFragment() {

    private val viewModel by fragmentViewModels<BindResultsViewModel>()
    /**
     * Set in onViewCreated from the navigation arguments, and setAliasName reads its csn as the
     * device key when sending an alias.
     */
    var bean: BindBean? = null
    /**
     * Stays empty unless the bound device has a non-blank devName, and an empty value hides the
     * terminal number block at the end of onViewCreated.
     */
    var trmNoStr: String = ""
    /**
     * A back press takes the same exit path as the finish button.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit {
        return {
            finishBack()
        }
    }

    private fun finishBack() {
        if (!isOpenedFromUni()) {
            // On the app's own routes the flow returns to the page that opened the device activation.
            findNavController().run { popBackStack(R.id.deviceActivationFragment, true) || popBackStack() }
            return
        }
        // Outside the app's own routes, success is reported through the uni SDK when one is
        // present, and the hosting activity is closed instead of popping the stack.
        runOnApp().uniAppSdk?.uniBackSuccess()
        requireActivity().finish()
    }

    override fun layoutResId(): Int = R.layout.fragment_bind_result

    private fun setAliasName() {
        val dialog = DevAliasInputDialogFragment()
        // The dialog opens prefilled with the name currently shown on the page.
        dialog.setDefaultText(requireView().findViewById<TextView>(R.id.deviceName).text)
        // Show or hide the hint while the alias is being typed
        dialog.setTextChangedListener {
            // tvBadReason turns invisible while the text is acceptable and visible otherwise, so
            // the hint follows each edit.
            deviceAliasIsEnableListener(editable = it?.toString() ?: "", enableListener = {
                dialog.view?.findViewById<TextView>(R.id.tvBadReason)?.visibility =
                    INVISIBLE
            }, disableListener = {
                dialog.view?.findViewById<TextView>(R.id.tvBadReason)?.visibility = VISIBLE
            })
        }

        // Validation runs again on confirm. An invalid alias only shows tvBadReason and leaves the
        // dialog open, because dismiss happens only in the observer's success branch.
        dialog.setPositiveButton("") { _, _ ->
            val etText = dialog.requireView().findViewById<EditText>(R.id.etAlias)
            // Only submit the alias when it passes validation
            deviceAliasIsEnableListener(editable = etText.text.toString(), enableListener = { aliasName ->
                // Only the latest confirm waits for its result
                viewModel.aliasResult.removeObservers(dialog.viewLifecycleOwner)
                viewModel.aliasResult.observe(dialog.viewLifecycleOwner) {
                    // first is the success flag, and on false nothing changes, so the dialog stays
                    // open for another try.
                    if (it.first) {
                        trackEvent("setEquipNameEvent") {
                            put(
                                "equip_type",
                                requireView().findViewById<TextView>(R.id.tvBindType).text.toString()
                                    .replace("", "")
                            )
                            put("source_page", dialog.getLastPage())
                        }
                        dialog.toast("设备别名设置成功")
                        dialog.dismiss()
                        // On success the new alias replaces the device name shown on this page.
                        requireView().findViewById<TextView>(R.id.deviceName).visibility = VISIBLE
                        requireView().findViewById<TextView>(R.id.deviceName).text = aliasName
                        requireView().findViewById<TextView>(R.id.setAliasName).text = ""
                    }
                }
                viewModel.modifyDevAlias(bean?.csn ?: "", aliasName)
            }, disableListener = {
                dialog.view?.findViewById<TextView>(R.id.tvBadReason)?.visibility = VISIBLE
            })
        }
        dialog.show(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = getString(R.string.comm_bind_success)
        }
        // bindBean may be null, and in that case the labels keep their layout text.
        val temp = BindResultsFragmentArgs.fromBundle(requireArguments()).bindBean
        // Only a non-blank devName shows the name and records the terminal number that the QR
        // block below depends on.
        if (!temp?.devName.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.deviceName).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.deviceName).text = temp?.devName
            trmNoStr = temp?.trmNo.toString()
            requireView().findViewById<TextView>(R.id.setAliasName).text = ""
        }
        bean = temp
        bean?.let { bindBean ->
            bindBean.mrchInfo?.mercName?.let {
                requireView().findViewById<TextView>(R.id.tvMerchantName).text = it
            }
            requireView().findViewById<TextView>(R.id.tvBindType).text =
                "${bindBean.bindType?.devDesc}"

            // For a merchant where isGuoTong is true and the AuthorizeManager check fails, the
            // alias link is hidden, so setAliasName cannot be opened.
            if (bindBean.mrchInfo?.isGuoTong() == true && !AuthorizeManager.canChangeSettleCardByType("")) {
                requireView().findViewById<TextView>(R.id.setAliasName).visibility = GONE
            }

        }
        requireView().findViewById<TextView>(R.id.setAliasName).onClick {

            setAliasName()
        }
        requireView().findViewById<UIKitCommonButton>(R.id.btnFinish).onClick {
            runOnApp().uniAppSdk?.uniBackSuccess()
            finishBack()
        }

        // The QR bitmap encodes trmNoStr at 140dp, converted to pixels for the screen density.
        if (trmNoStr != "") {
            requireView().findViewById<TextView>(R.id.trmNoLabel).text = trmNoStr
            requireView().findViewById<ImageView>(R.id.trmNoIV).setImageBitmap(
                QRCodeUtil.createBitmap(trmNoStr, DensityUtils.dp2px(context, 140f))
            )
        } else {
            // Without a terminal number, the whole label and QR container is removed from the
            // layout.
            requireView().findViewById<LinearLayout>(R.id.trmNoBg).visibility = GONE
        }
    }
}
