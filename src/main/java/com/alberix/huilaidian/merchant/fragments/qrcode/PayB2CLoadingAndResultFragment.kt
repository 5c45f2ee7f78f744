/*
 * Shows a payment's waiting screen and replaces it with a success, failure or timeout page. A
 * 90-second countdown coroutine drives the number on screen and the Lottie animation's progress.
 * At 80 seconds it swaps the loading group for a repay button. If no result has arrived by the
 * end, it calls cancelJobs on the view model and shows the timeout page. A tradeStatusResult
 * emission from the shared view model stops the countdown and chooses the page, and the result and
 * repay buttons all leave through payRetry.
 */
package com.alberix.huilaidian.merchant.fragments.qrcode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.TransStatusAnnotation
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.B2CPayViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.welvenia.android.uikit.button.UIKitCommonButton

class PayB2CLoadingAndResultFragment : BaseFragment() {
    /**
     * Lazy, because the nav controller is only reachable once the fragment is attached;
     * getBackStackEntry throws if pay_b2c_graph is not on the back stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.pay_b2c_graph)
    }
    /**
     * Scoped to the graph's back stack entry rather than this fragment, so the same instance, with
     * its tradeStatusResult and clearInputInfo, is shared with other destinations in
     * pay_b2c_graph.
     */
    private val b2cViewModel: B2CPayViewModel by createViewModelLazy(B2CPayViewModel::class, { backStackEntry.viewModelStore }, { backStackEntry.defaultViewModelProviderFactory })
    /**
     * Null until onViewCreated launches the countdown; cancelled when a result arrives, on
     * payRetry and in onDestroy.
     */
    private var countDownJob: Job? = null

    // Back presses are swallowed while the payment is in progress
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {  }

    override fun layoutResId(): Int {
        return R.layout.fragment_pay_b2c_loading
    }

    override fun onDestroy() {
        super.onDestroy()
        // MainScope is not tied to the fragment's lifecycle, so only this cancel stops the
        // countdown when the fragment goes away.
        countDownJob?.cancelOnActive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "扫码收款"
            navigationIcon = null
        }

        b2cViewModel.apply {
            showLoading = false
            loadingAllowIntercept = true
        }

        requireView().findViewById<LottieAnimationView>(R.id.lottieView)?.setAnimation("lottie/pay_b2c_loading.json")

        // Any status other than STATUS_SUCCESS counts as a failure; its message falls back from
        // transMsg to transCode to a fixed text.
        b2cViewModel.tradeStatusResult.observe(viewLifecycleOwner) {
            countDownJob?.cancelOnActive()
            if (it?.transStatus == TransStatusAnnotation.STATUS_SUCCESS.value) {
                showSuccessPage()
            } else {
                showFailPage(it.transMsg ?: it.transCode ?: "未返回错误信息")
            }
        }

        launchCountDown()

        requireView().findViewById<UIKitCommonButton>(R.id.btnRepay)?.onClick {
            payRetry()
        }
    }

    // Counts down from 90 seconds; the repay button appears at 80, the timeout page at 0
    private fun launchCountDown() {
        // Worked example: at 90 the progress is 0, at 80 it is 10/90 ≈ 0.11, and the last pass
        // shows 1 with progress 89/90. The count then drops to 0 and, after one more delay, the
        // loop ends and the timeout page appears.
        countDownJob = MainScope().launch {
            var countDownTime = 90
            val countDownTotalTime = countDownTime
            do {
                if (countDownTime == 80) {
                    // Hides both the loading and result groups; the countdown keeps running behind
                    // the repay button.
                    showBtnRepay()
                }
                updateCountDownText(countDownTime)
                requireView().findViewById<LottieAnimationView>(R.id.lottieView)?.progress = (countDownTotalTime - countDownTime) * 1f / countDownTotalTime
                countDownTime--
                delay(1000L)
            } while (countDownTime > 0)
            // Called before the timeout page is shown, on the same path as payRetry.
            b2cViewModel.cancelJobs()
            showTimeoutPage()
        }
    }

    private fun Job.cancelOnActive() {
        // Cancels only while the job is still running.
        if (this.isActive) {
            this.cancel()
        }
    }

    private fun updateCountDownText(countDownTime: Int) {
        requireView().findViewById<TextView>(R.id.tvCountDown)?.text = countDownTime.toString()
    }

    private fun showSuccessPage() {
        requireView().findViewById<Group>(R.id.groupLoading)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupResult)?.isVisible = true
        requireView().findViewById<Group>(R.id.groupBtnRepay)?.isVisible = false
        requireView().findViewById<ImageView>(R.id.tvResultIcon)?.setBackgroundResource(R.drawable.icon_pay_b2c_result_success)
        requireView().findViewById<TextView>(R.id.tvResultTitle)?.text = "收款成功"
        requireView().findViewById<TextView>(R.id.tvResultTip)?.isVisible = false
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.text = "返回"
        // The success page's button also goes through payRetry, so leaving clears input and pops
        // the graph the same way a retry does.
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.onClick { payRetry() }
    }

    private fun showFailPage(errorMsg: String) {
        requireView().findViewById<Group>(R.id.groupLoading)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupResult)?.isVisible = true
        requireView().findViewById<Group>(R.id.groupBtnRepay)?.isVisible = false
        countDownJob?.cancel()
        requireView().findViewById<ImageView>(R.id.tvResultIcon)?.setBackgroundResource(R.drawable.icon_pay_b2c_result_fail)
        requireView().findViewById<TextView>(R.id.tvResultTitle)?.text = "收款失败"
        requireView().findViewById<TextView>(R.id.tvResultTip)?.isVisible = true
        requireView().findViewById<TextView>(R.id.tvResultTip)?.text = errorMsg
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.text = "重新收款"
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.onClick { payRetry() }
    }

    /**
     * Unlike the other result pages, the icon, title and tip are left as they already are.
     */
    private fun showTimeoutPage() {
        requireView().findViewById<Group>(R.id.groupLoading)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupBtnRepay)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupResult).isVisible = true
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.text = "返回"
        requireView().findViewById<UIKitCommonButton>(R.id.btnResultAction)?.onClick { payRetry() }
    }

    private fun showBtnRepay() {
        requireView().findViewById<Group>(R.id.groupLoading)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupResult)?.isVisible = false
        requireView().findViewById<Group>(R.id.groupBtnRepay)?.isVisible = true
    }

    private fun payRetry() {
        // Sets the shared flag before popping, so the screen returned to, which shares this view
        // model, can see that its input should be cleared.
        b2cViewModel.clearInputInfo.value = true
        b2cViewModel.cancelJobs()
        countDownJob?.cancelOnActive()
        findNavController().popBackStack()
    }
}
