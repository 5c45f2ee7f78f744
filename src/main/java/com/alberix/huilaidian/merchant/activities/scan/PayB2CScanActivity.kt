/*
 * Runs a full-screen QR scanner for collecting a payment and shows the amount passed in the
 * "amount" extra. Each decoded string is checked against supportedRules, a table of prefixes and
 * length bounds. A matching code goes back to the caller as "KEY_SCAN_CODE" with RESULT_OK, and
 * the screen closes. An unmatched code opens a dialog whose confirm button restarts scanning. The
 * camera follows the lifecycle: onStart starts it through initScanner, onStop stops it, and
 * onDestroy releases the view.
 */
package com.alberix.huilaidian.merchant.activities.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.toast

class PayB2CScanActivity : BaseActivity(), QRCodeView.Delegate {


    // Registers the scan callback and starts the scanner
    private fun initScanner() {
        // The view is looked up as nullable, so if it is absent every step is skipped. The
        // delegate is set first so that decoded results reach onScanQRCodeSuccess on this
        // activity.
        val zXingView = findViewById<ZXingView?>(R.id.zxingview_normal)
        zXingView?.setDelegate(this)
        zXingView?.showScanRect()
        zXingView?.startCamera()
        zXingView?.startSpot()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(window)
        StatusBarUtil.statusBarDarkMode(window)
        // Both flags are true, so the content root is padded by both the top and the bottom
        // insets, which keeps the layout clear of the system bars.
        applyInsetsPadding(true, true)
        setContentView(R.layout.activity_pay_b2c_scan)
        toolbar?.init {
            title = "扫码收款"
            navigationIcon = R.drawable.icon_navigation_back
            backgroundColor = Color.TRANSPARENT
            titleColor = Color.WHITE
        }

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#BF000000"))
        findViewById<TextView>(R.id.tvAmount)?.apply {
            // The caller's raw amount string is formatted by yuan2formatYuan; if the extra is
            // missing, null is passed.
            val amountInfo = intent.getStringExtra("amount")
            text = "¥ ${yuan2formatYuan(amountInfo, false)}"
        }
    }

    fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        //do nothing
    }

    private fun applyInsetsPadding(applyBottom: Boolean, applyTop: Boolean) {
        val content: View = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(
            content,
            SelectivePaddingListener(applyBottom, applyTop)
        )
        // Asks for a new insets pass, so the listener applies its padding now instead of waiting
        // for the next insets change.
        ViewCompat.requestApplyInsets(content)
    }

    /**
     * 摄像头打开异常
     */
    override fun onScanQRCodeOpenCameraError() {
        // The screen closes without setting a result, so the caller receives RESULT_CANCELED.
        toast(getString(R.string.scan_tip2))
        finish()
    }

    /**
     * 扫描结果
     */
    override fun onScanQRCodeSuccess(result: String) {
        XLog.i("onScanQRCodeSuccess = $result")
        if (!result.isCodeSupported()) {
            val dialog = AlertDialogFragment()
            dialog.setMessage("出示的付款码不合法，请顾客出示正确的付款码")
            dialog.setPositiveButton("确定") { mDialog, _ ->
                initScanner()
                mDialog.dismiss()
            }
            dialog.show(supportFragmentManager, "b2c")
        } else {
            val intent = Intent()
            intent.putExtra("KEY_SCAN_CODE", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingview_normal).onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        initScanner()
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.zxingview_normal).stopCamera()
        super.onStop()
    }

    companion object {
        // Supported payment codes: prefixes, minimum and maximum length, name
        private val supportedRules = listOf(
            PayCode(
                listOf<String>("10", "11", "12", "13", "14", "15"), 18, 18, "微信"
            ), PayCode(
                listOf("25", "26", "27", "28", "29", "30"), 16, 24, "支付宝"
            ), PayCode(
                listOf("62"), 19, 19, "云闪付"
            )
        )

        /**
         * Takes the first two characters and returns true at the first rule whose prefix list
         * contains them and whose length bounds include the string's length. Example: an
         * 18-character code starting with "13" passes the first rule. A 17-character code starting
         * with "13" fails that rule and matches no other prefix, so the result is false. Strings
         * shorter than two characters, including the empty string, never match.
         */
        fun String.isCodeSupported(): Boolean {

            supportedRules.forEach {
                val mgs = take(2)
                val findIndex = it.prefix.indexOf(mgs)

                val support =
                    if (findIndex != -1 && (length >= it.fromLength && length <= it.toLength)) {
                        true
                    } else false

                if (support) {
                    return true
                }
            }
            return false
        }
    }

}
