/*
 * Camera scan screen whose behaviour depends on the mode int "KEY_SCAN_CODE_TYPE" (default 5) and
 * an optional title, both read from the intent after the layout is inflated. Only mode 5 shows the
 * scanner view and drives the camera through onStart, onStop and onDestroy. A decoded result is
 * returned under "KEY_SCAN_CODE" with RESULT_OK, and the screen closes, only in modes 4 and 5.
 * Camera failure shows a toast and closes without a result.
 */
package com.alberix.huilaidian.merchant.activities.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.init
import net.welvenia.android.uikit.toast

class ScanActivity : BaseActivity(), QRCodeView.Delegate {
    // Scan mode from the caller: 5 uses the camera view; 4 and 5 return the scanned code
    private var scanType: Int = 5

    /**
     * Null falls back to the default scan title string in onCreate.
     */
    private var mTitle: String? = null

    /**
     * Takes a nullable view; for null, nothing is started. The delegate is set before startCamera
     * so that results and errors reach this activity.
     */
    private fun startScanner(mZXingView: QRCodeView?) {
        mZXingView?.apply {
            setDelegate(this@ScanActivity)
            startCamera()
            showScanRect()
            startSpot()
        }
    }

    /**
     * 减去状态栏的高度和虚拟按键的高度
     */
    private fun applyWindowInsets(
        padBottom: Boolean = true,
        padTop: Boolean = true
    ) {
        // Both flags default to true, so the call in onCreate pads both the top and the bottom of
        // the content frame. requestApplyInsets triggers the first pass right away.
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
     * Must run after setContentView, because it looks up the scanner view. A missing extra yields
     * 5. For any other value, the view keeps the visibility the layout gives it.
     */
    private fun initScanType() {
        scanType = intent.getIntExtra("KEY_SCAN_CODE_TYPE", 5)
        mTitle = intent.getStringExtra("KEY_SCAN_PAGE_TITLE")
        if (scanType == 5) {
            findViewById<RelativeLayout>(R.id.zxingview_normal).visibility = View.VISIBLE
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        toast(getString(R.string.scan_tip2))
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish()
    }

    fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // Query whether the light source is bright or dark after changing
    }

    override fun onScanQRCodeSuccess(result: String) {
        XLog.i("onScanQRCodeSuccess = $result")
        // For any other mode, the result is only logged, and the screen neither sets a result nor
        // closes.
        if ((scanType == 4) || (scanType == 5)) {
            val resultIntent = Intent().apply {
                putExtra("KEY_SCAN_CODE", result)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(window)
        StatusBarUtil.statusBarLightMode(window)
        applyWindowInsets()
        setContentView(R.layout.activity_scan)
        initScanType()
        toolbar?.init {
            title = mTitle ?: getString(R.string.device_activation_scan)
        }
        StatusBarUtil.setStatusBarColor(this, toolbar?.backgroundColor ?: 0)
    }

    override fun onDestroy() {
        // The guard matches onStart, so the scanner view is touched only in the mode that started
        // it.
        if (scanType == 5) {
            findViewById<ZXingView>(R.id.zxingview_normal).onDestroy()
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Only mode 5 has a branch; in every other mode, onStart starts nothing.
        when (scanType) {
            5 -> {
                startScanner(findViewById<ZXingView>(R.id.zxingview_normal))
            }
        }
    }

    override fun onStop() {
        if (scanType == 5) {
            findViewById<ZXingView>(R.id.zxingview_normal).stopCamera()
        }
        super.onStop()
    }

    /**
     * Pads the top and/or bottom from the system window insets, keeps the left and right padding,
     * and zeroes the unpadded edge when exactly one flag is set. When both flags are false, the
     * padding is unchanged.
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
                padBottom -> v.setPadding(v.paddingLeft, 0, v.paddingRight, insets.systemWindowInsetBottom)
                padTop -> v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, 0)
            }
            return insets
        }
    }
}
