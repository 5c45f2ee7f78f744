/*
 * Camera scan screen that returns the first decoded text to the caller under "KEY_SCAN_CODE" with
 * RESULT_OK and then closes. onCreate makes the status bar transparent, installs the insets
 * padding listener, inflates the layout, reads an optional title from the intent and styles a dark
 * toolbar. The camera follows the activity lifecycle: onStart registers this activity as the
 * scanner delegate and starts the camera, onStop stops it, and onDestroy releases the view. If the
 * camera cannot open, the screen shows a toast and closes.
 */
package com.alberix.huilaidian.merchant.activities.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.init
import net.welvenia.android.uikit.onClick
import net.welvenia.android.uikit.toast

class RefundActivity :  BaseActivity(), QRCodeView.Delegate {

    /**
     * Read from "KEY_SCAN_PAGE_TITLE". When it is null, the toolbar falls back to the default scan
     * title resource.
     */
    private var mTitle: String? = null

    /**
     * Runs on every onStart, so the camera that onStop stopped is started again each time the
     * screen returns. The safe call skips everything if the view lookup returns null.
     */
    private fun initScanner() {
        findViewById<ZXingView>(R.id.zxingview_normal)?.apply {
            // The delegate is set before the camera starts, so decode results and camera errors
            // reach this activity.
            setDelegate(this@RefundActivity)
            startCamera()
            showScanRect()
            startSpot()
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        toast(getString(R.string.scan_tip2))
        // No result is set here, so the caller receives the default RESULT_CANCELED.
        finish()
    }

    fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // Query whether the light source is bright or dark after changing
    }

    private fun applyWindowInsets(
        padBottom: Boolean = true,
        padTop: Boolean = true
    ) {
        // The listener goes on the content frame, so the padding it applies wraps whatever layout
        // is set later. requestApplyInsets then forces an insets pass instead of waiting for the
        // next one.
        val view = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(
            view,
            InsetsPaddingListener(
                padBottom,
                padTop
            )
        )
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Must run after setContentView, because the scanner view is looked up here and made visible.
     */
    private fun initTitleAndView() {
        mTitle = intent.getStringExtra("KEY_SCAN_PAGE_TITLE")
        findViewById<RelativeLayout>(R.id.zxingview_normal).visibility = View.VISIBLE
    }

    override fun onScanQRCodeSuccess(result: String) {
        XLog.i("onScanQRCodeSuccess = $result")
        // Replaces the activity's own intent with one that holds only the scanned code. That same
        // object is sent back as the result.
        intent = Intent().apply {
            putExtra("KEY_SCAN_CODE", result)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; the help click handler later uses it to choose between the operator and
        // the user help page.
        val myAppUserInfo = getAppUserInfoOrEmpty()
        StatusBarUtil.transparencyBar(window)
        StatusBarUtil.statusBarLightMode(window)
        applyWindowInsets()
        setContentView(R.layout.activity_refund)
        initTitleAndView()
        val scanTips = findViewById<TextView>(R.id.scanTips)
        // A fixed hint set in code rather than from a resource; the SetTextI18n suppression on
        // onCreate covers this literal.
        scanTips.text = "当前扫码只识别由云闪付/微信/支付宝移动支付订单；\n如果遇到识别不出请尝试在【实时流水】手动输入搜索订单退款；"
        toolbar?.init(true) {
            title = mTitle ?: getString(R.string.device_activation_scan)
            // 0xFF333333 is an opaque dark grey (full alpha), drawn behind the white title.
            backgroundColor = 0xFF333333.toInt()
            titleColor = Color.WHITE
        }
        // The help entry is hidden. Its click handler builds an ACTION_VIEW intent whose address
        // depends on isOperator().
        findViewById<LinearLayout>(R.id.llNavQuestion).run {
            visibility = View.GONE
            onClick {
                Intent().also { viewIntent ->
                    viewIntent.action = "android.intent.action.VIEW"
                    viewIntent.data =
                        Uri.parse(if (myAppUserInfo.isOperator()) "https://help.example/docs/share/operator-guide?#" else "https://help.example/docs/share/user-guide?#")
                }.run {
                    startActivity(this)
                }
            }
        }
        // Copies the toolbar background just set onto the status bar. When there is no toolbar,
        // the colour is 0, which is fully transparent.
        StatusBarUtil.setStatusBarColor(this, toolbar?.backgroundColor ?: 0)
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
        // Pairs with startCamera in onStart, so the camera is held only while the screen is
        // visible.
        findViewById<ZXingView>(R.id.zxingview_normal).stopCamera()
        super.onStop()
    }

    /**
     * Sets the view's top and/or bottom padding from the system window insets and keeps its left
     * and right padding. For example, insets of 63 at the top and 126 at the bottom give top
     * padding 63 and bottom padding 126 when both flags are on. If both flags are false, no branch
     * matches and the padding is left alone. The insets are returned as received.
     */
    private class InsetsPaddingListener(
        private val padBottom: Boolean,
        private val padTop: Boolean
    ) : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            when {
                padBottom && padTop -> v.setPadding(
                    v.paddingLeft,
                    insets.systemWindowInsetTop,
                    v.paddingRight,
                    insets.systemWindowInsetBottom
                )
                // With only padBottom set, the top padding is forced to 0 rather than kept.
                padBottom -> v.setPadding(v.paddingLeft, 0, v.paddingRight, insets.systemWindowInsetBottom)
                padTop -> v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, 0)
            }
            return insets
        }
    }
}
