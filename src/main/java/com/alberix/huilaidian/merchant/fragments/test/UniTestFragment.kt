/*
 * A debug screen for launching a uni mini-program from a form of appId, version, name, logo,
 * download URL and path, which are kept in MMKV. On open, the fields are refilled from saved
 * values if an appId was saved. Each launch button first calls saveToMMKV, then starts the app
 * through the SDK instance that callUniAppSdk hands to its lambda. The first button falls back to
 * a native route URL built from URL-encoded fields when the local start returns non-zero. The
 * second only logs the failure.
 */
package com.alberix.huilaidian.merchant.fragments.test

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.startUniMP
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.navigateFromUrl
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemInput
import java.net.URLEncoder

/**
 * Uni调试
 */
class UniTestFragment : BaseFragment() {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val mmkv = mmkv()
    //如果没有，就不做初始化填充
    val appIdMMKV = mmkv?.getString(KEY_APP_ID, "")
    // Fields are restored only when a non-empty appId was saved; the other keys then default to ""
    // if absent.
    if (!appIdMMKV.isNullOrEmpty()) {
      requireView().findViewById<UIKitFormItemInput>(R.id.formAppId)?.text = mmkv()?.getString(KEY_APP_ID, "") ?: ""
      requireView().findViewById<UIKitFormItemInput>(R.id.formVersion)?.text = mmkv()?.getString(KEY_VERSION, "") ?: ""
      requireView().findViewById<UIKitFormItemInput>(R.id.formAppName)?.text = mmkv()?.getString(KEY_APP_NAME, "") ?: ""
      requireView().findViewById<UIKitFormItemInput>(R.id.formLogo)?.text = mmkv()?.getString(KEY_LOGO_IMAGE, "") ?: ""
      requireView().findViewById<UIKitFormItemInput>(R.id.formDownloadUrl)?.text = mmkv()?.getString(KEY_DOWNLOAD_URL, "") ?: ""
      requireView().findViewById<UIKitFormItemInput>(R.id.formPath)?.text = mmkv()?.getString(KEY_PATH, "") ?: ""
    }


    requireView().findViewById<UIKitCommonButton>(R.id.btnStart)?.onClick {
      val appId = requireView().findViewById<UIKitFormItemInput>(R.id.formAppId).text.toString()
      val version = requireView().findViewById<UIKitFormItemInput>(R.id.formVersion).text.toString()
      // These four values are URL-encoded because they become query values in the fallback URL.
      // With UTF-8, "pages/index/index" becomes "pages%2Findex%2Findex" and a space becomes "+".
      val appName =
        URLEncoder.encode(requireView().findViewById<UIKitFormItemInput>(R.id.formAppName).text.toString(), "UTF-8")
      val downloadUrlOri = requireView().findViewById<UIKitFormItemInput>(R.id.formDownloadUrl).text.toString()
      val downloadUrl = URLEncoder.encode(downloadUrlOri, "UTF-8")
      val logoOri = requireView().findViewById<UIKitFormItemInput>(R.id.formLogo).text.toString()
      val logo = URLEncoder.encode(logoOri, "UTF-8")
      val pathOri = requireView().findViewById<UIKitFormItemInput>(R.id.formPath).text.toString()
      val path = URLEncoder.encode(pathOri, "UTF-8")

      //启动参数的配置实体
      val options = UniMPOpenConfiguration()
      // The SDK gets the raw, unencoded path; only the fallback URL uses the encoded copy.
      options.redirectPath = requireView().findViewById<UIKitFormItemInput>(R.id.formPath).text.toString()

      // Saving happens before launching, so the form is restored next time even if the launch
      // fails.
      saveToMMKV()
      runOnApp().callUniAppSdk { sdkInstance ->

        val nRet = sdkInstance.startUniMP(requireContext(), appId, options, version)
        // Any non-zero code from startUniMP is treated as a failed local start. The route sends
        // hashType=URLEncode alongside the encoded values.
        if (nRet != 0) {

          //本地启动失败时，改走原生路由打开
          navigateFromUrl(
            findNavController(),
            "native://www.app.example/uniapp?appId=${appId}&version=${version}&appName=${appName}&downloadUrl=${downloadUrl}&imageUrl=${logo}&path=${path}&hashType=URLEncode"
          )
        }
      }
    }

    // Local-only launch: no URL is built, so nothing is encoded and there is no fallback.
    requireView().findViewById<UIKitCommonButton>(R.id.btnNativeStart)?.onClick {

      val appId = requireView().findViewById<UIKitFormItemInput>(R.id.formAppId).text.toString()
      val version = requireView().findViewById<UIKitFormItemInput>(R.id.formVersion).text.toString()
      val path = requireView().findViewById<UIKitFormItemInput>(R.id.formPath).text.toString()

      //启动参数的配置实体
      val options = UniMPOpenConfiguration()
      options.redirectPath = path

      saveToMMKV()
      runOnApp().callUniAppSdk { sdkInstance ->

        XLog.i("uni小程序运行路径，${sdkInstance.getAppBasePath(requireContext())}${appId}")
        val nRet = sdkInstance.startUniMP(requireContext(), appId, options, version)
        if (nRet != 0) {
          XLog.d("本地不存在该小程序[${appId}]，错误码[${nRet}]")
        }
      }
    }
  }

  override fun layoutResId(): Int = R.layout.fragment_uni_test

  /**
   * Writes all six form fields under the companion keys read in onViewCreated. If a field's view
   * is not found, the safe call yields null and toString() stores the text "null".
   */
  fun saveToMMKV() {
    mmkv()?.apply {

      putString(KEY_APP_ID, requireView().findViewById<UIKitFormItemInput>(R.id.formAppId)?.text.toString())
      putString(KEY_VERSION, requireView().findViewById<UIKitFormItemInput>(R.id.formVersion)?.text.toString())
      putString(KEY_APP_NAME, requireView().findViewById<UIKitFormItemInput>(R.id.formAppName)?.text.toString())
      putString(KEY_LOGO_IMAGE, requireView().findViewById<UIKitFormItemInput>(R.id.formLogo)?.text.toString())
      putString(KEY_DOWNLOAD_URL, requireView().findViewById<UIKitFormItemInput>(R.id.formDownloadUrl)?.text.toString())
      putString(KEY_PATH, requireView().findViewById<UIKitFormItemInput>(R.id.formPath)?.text.toString())
    }
  }

  /**
   * Keys shared by saveToMMKV and the restore step; renaming one makes earlier saved values
   * unreadable.
   */
  companion object {
    const val KEY_APP_ID = "appid"
    const val KEY_VERSION = "version"
    const val KEY_APP_NAME = "appName"
    const val KEY_LOGO_IMAGE = "logoImage"
    const val KEY_DOWNLOAD_URL = "downloadUrl"
    const val KEY_PATH = "path"
  }
}
