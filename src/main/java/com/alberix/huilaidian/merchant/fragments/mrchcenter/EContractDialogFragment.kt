/*
 * Shows a contract-signing dialog for a merchant taken from the navigation arguments. It displays
 * the merchant's name and phone, links to the contract PDF, and asks the view model for a code as
 * soon as the view is created. Two view model results drive the dialog. A successful code request
 * starts a 60-second countdown on the request button. A successful verification dismisses the
 * dialog and then runs the listener set through setESignConfirmListener. Countdown coroutines run
 * in the fragment's own main scope, which is cancelled in onDestroy.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.NetManager
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoRespBody
import com.alberix.huilaidian.merchant.contract.BaseFragment
import com.alberix.huilaidian.merchant.contract.VMCreateListener
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.common.PdfViewFragmentArgs
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.viewmodels.ESignDialogViewModel
import kotlinx.android.synthetic.main.dialog_e_contract.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.welvenia.android.uikit.dialog.AlertDialogFragment

/**
 * The owner and factory are used only by the view model lambdas, and both default to null.
 */
class EContractDialogFragment(owner: ViewModelStoreOwner? = null, factory: ViewModelProvider.Factory? = null) : AlertDialogFragment(), CoroutineScope by MainScope(), VMCreateListener {
    /**
     * The view model lives in the given owner's store, so it is shared with that owner. When the
     * system makes the dialog again it has no owner, and takes the page shown below it.
     */
    private val viewModel by createViewModelLazy(ESignDialogViewModel::class, { (owner ?: parentFragmentManager.primaryNavigationFragment!!).viewModelStore }, { factory ?: defaultViewModelProviderFactory })
    /**
     * Set in onViewCreated before any click or observer can read it. When there is no argument an
     * empty body is used, so the fields below fall back to empty strings.
     */
    private lateinit var mMrchInfo: NagentMerchInfoRespBody
    /**
     * Defaults to a no-op, so without a listener a confirmed verification only dismisses the
     * dialog.
     */
    private var mConfirmListener: ()->Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Every dismiss hides the soft keyboard first, including the dismiss after a successful
        // verification. requireView throws if the fragment has no view at that moment.
        return object : Dialog(requireContext(),theme) {
            override fun dismiss() {
                this@EContractDialogFragment.requireView().hideSoftInputFromWindow()
                super.dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.dialog_e_contract)
        val args = arguments?.let { EContractDialogFragmentArgs.fromBundle(it) }
        mMrchInfo = args?.mrchInfo?: NagentMerchInfoRespBody()
        // A mrchType of 1 shows mrchIdName. Any other type, or a null one, shows mrchName.
        val name = if(mMrchInfo.mrchType?.let { 1 == it.toInt() }==true){
            mMrchInfo.mrchIdName?:""
        }else{
            mMrchInfo.mrchName?:""
        }

        tvName?.text = name
        tvPhone?.text = mMrchInfo.mrchPhoneNo?:""
        tvEContract?.onClick {
            // The contract path is appended to a fixed base and passed through
            // NetManager.backendUrl. The result goes to the PDF page as its only argument.
            val url = NetManager.backendUrl("https://files.merchant.example/nagent-fds/"+ mMrchInfo.esignUrl).toString()
            val bean = PdfViewFragmentArgs(url).toBundle()
            findNavController().navigate(R.id.action_mrchModifyFragment_to_pdfViewFragment,bean)
        }
        viewModel.apply {
            // The code is requested once per view creation, before the observers attach. The
            // observers still receive the latest value, since LiveData delivers it when they
            // attach.
            getESignCode(mMrchInfo.mrchNo?:"")
            esignCodeResult.observe(viewLifecycleOwner, Observer {
                if(it.first){
                    // Count down before the auth code can be requested again
                    launch {
                        // Because times drops before it is shown, the label runs from 59 down to
                        // 0. After the step showing 0 and its one-second delay, the button is
                        // enabled again, about 60 seconds in all.
                        var times =60
                        do {
                            --times
                            btnAuthCode?.text = "已发送($times)"
                            btnAuthCode?.isEnabled = false
                            delay(1000)
                            if(times==0){
                                btnAuthCode?.isEnabled = true
                                btnAuthCode?.text="重新获取"
                            }
                        }while (times>0)
                    }
                }
            })
            verifyCodeResult.observe(viewLifecycleOwner, Observer {
                if(it.first) {
                    // The dialog is dismissed before the listener runs.
                    dismiss()
                    mConfirmListener()
                }else{
                    // A failed verification shows the second element of the result as the error
                    // text.
                    setErrorMsg(it.second)
                }
            })
        }
        setTitle("电子合同签约")
        setPositiveButton("签约") { _, _ ->
            val code = etAuthCode?.text?.toString()
            // An empty code or an unticked agreement box each stops the click with a message.
            // Verification is requested only when both checks pass.
            if(code.isNullOrEmpty()){
                setErrorMsg("请输入验证码")
                return@setPositiveButton
            }
            if(checkReadContract?.isChecked!=true){
                setErrorMsg("请先同意受理协议")
                return@setPositiveButton
            }
            viewModel.verifyESignCode(mMrchInfo.mrchNo?:"",code)
        }
        setNegativeButton("返回"){ dialog, _ ->
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Cancelling the MainScope stops any countdown that is still running.
        cancel()
        super.onDestroy()
    }

    /**
     * Created view models are passed on to the parent when it is a BaseFragment; otherwise they
     * are ignored.
     */
    override fun <T : ViewModel> onViewModelCreated(vm: T) {
        (this.parentFragment as? BaseFragment)?.onViewModelCreated(vm)
    }

    fun setESignConfirmListener(listener:() -> Unit ){
        mConfirmListener = listener
    }
    private fun setErrorMsg(msg:String){
        tvError?.text = msg
        // An empty message hides the error line.
        tvError?.visibility = if(msg.isEmpty()){View.GONE}else{View.VISIBLE}
    }
}
