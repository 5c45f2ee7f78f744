/*
 * Hosts a single WebViewFragment whose arguments are this activity's intent extras. The two
 * companion starters build those extras from WebViewFragmentArgs, so the fragment reads the same
 * keys it would get from a navigation action.
 */
package com.alberix.huilaidian.merchant.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs

class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * 使用名为 WebViewFragment 的 Navigation arguments 启动页面
         */
        fun startWithArgs(context: Context, args: WebViewFragmentArgs) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtras(args.toBundle())
            }
            context.startActivity(intent)
        }

        /**
         * 使用链接和可选的标题启动页面的快捷方式
         */
        fun startWithUrl(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtras(WebViewFragmentArgs(url, title).toBundle())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // 让 Fragment 读取 Intent 参数
        val fragment: Fragment = WebViewFragment().apply {
            // Extras are handed over as they are, so they only carry the expected keys if the
            // intent was built by one of the starters above or matches them.
            arguments = intent.extras
        }
        // Whatever is in webViewContainer is replaced. The commit is scheduled, so the fragment
        // attaches after onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.webViewContainer, fragment)
            .commit()
    }

    /**
     * Back closes the activity without calling super.
     */
    override fun onBackPressed() {
        finish()
    }
}
