/*
 * Shows a loading screen for a uni mini-program, then either starts a built-in app at once or
 * makes sure its .wgt package is stored under filesDir/<version>/<appId>.wgt, downloading it when
 * absent, releasing it through the uni SDK and launching it. onViewCreated stores the navigation
 * arguments in uniArgs, which every later helper reads, so it must run before any of them. Each
 * failure stage swaps the loading layer for the error layout, mostly with a retry that reruns
 * checkVersionOrStartApp. After any start attempt the fragment pops itself off the back stack.
 */
package com.alberix.huilaidian.merchant.fragments.uniapp

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.hl.downloader.DownloadListener
import com.hl.downloader.DownloadManager
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.uni.module.isBuiltInApp
import com.alberix.huilaidian.merchant.uni.module.startUniMP
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.viewmodels.UniStorageViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.alberix.huilaidian.merchant.widget.commonNoDataHandleListener
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.net.URLDecoder

class UniFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var uniArgs: UniFragmentArgs

    override fun layoutResId(): Int = R.layout.fragment_uni_loading

    // 与宿主 Activity 共享的 ViewModel
    private val uniStorageVM: UniStorageViewModel by createViewModelLazy(
        UniStorageViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory })

    /**
     * A missing argument becomes an empty string, which is what the emptiness checks in
     * onViewCreated test for.
     */
    private fun getAppId(args: UniFragmentArgs) = args.appId ?: ""
    private fun getVersion(args: UniFragmentArgs): String = args.version ?: ""

    /**
     * All four of these decode through decodeByHashType; only the path has a non-empty default, so
     * a missing or undecodable path still opens "pages/index/index".
     */
    private fun getDownloadUrl(args: UniFragmentArgs) = decodeByHashType(args, args.wgtDownloadUrlBase64, "")
    private fun getImageUrl(args: UniFragmentArgs) = decodeByHashType(args, args.imageUrl, "")
    private fun getPath(args: UniFragmentArgs) = decodeByHashType(args, args.path, "pages/index/index")
    private fun getAppName(args: UniFragmentArgs) = decodeByHashType(args, args.appName, "")

    /**
     * hashType picks the decoder: "base64" decodes without line wrapping and builds the String
     * with the platform default charset, while "URLEncode" decodes as UTF-8, e.g. "pages%2Fhome"
     * gives "pages/home". Any other hashType, a null or empty value, or an exception from either
     * decoder returns defValue.
     */
    private fun decodeByHashType(args: UniFragmentArgs, value: String?, defValue: String = ""): String = when {
        args.hashType == "base64" && !value.isNullOrEmpty() -> {
            try {
                String(Base64.decode(value, Base64.NO_WRAP))
            } catch (e: Exception) {
                defValue
            }
        }
        args.hashType == "URLEncode" && !value.isNullOrEmpty() -> {
            try {
                URLDecoder.decode(value, "UTF-8")
            } catch (e: Exception) {
                defValue
            }
        }
        else -> defValue
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = UniFragmentArgs.fromBundle(requireArguments())
        uniArgs = args
        // Built-in apps skip argument validation and downloading; only the appId is used.
        if (requireContext().isBuiltInApp(getAppId(args))) {
            startUniApp(getAppId(args))
        } else if (getAppId(args).isEmpty() || getVersion(args).isEmpty()
            || getAppName(args).isEmpty() || getDownloadUrl(args).isEmpty()
            || getImageUrl(args).isEmpty()) {
            // Reached when any required argument is missing or fails to decode; the retry reruns
            // checkVersionOrStartApp, which itself checks only that appId and version are
            // non-null.
            XLog.i("传送的链接异常...")
            val commonError = view.findViewById<CommonEmptyListLayout>(R.id.common_error)
            commonNoDataHandleListener(true, view.findViewById<Layer>(R.id.loading_layer), commonError) {
                commonError.setEmptyImageRes(R.drawable.icon_error_by_system)
                commonError.setEmptyReason("页面加载失败")
                commonError.setEmptyOperate("点击重试") {
                    checkVersionOrStartApp()
                }
            }
        } else {
            initLoadingView()
            checkVersionOrStartApp()
        }
        // The close button pops the fragment in every state, including mid-download.
        view.findViewById<ImageView>(R.id.uni_app_close).onClick {
            findNavController().popBackStack()
        }
    }

    /**
     * 填充加载布局内容，加载 UniApp 图标与标题内容
     */
    private fun initLoadingView() {
        // The loading layer is shown, and the logo and name come from the decoded arguments.
        requireView().findViewById<Layer>(R.id.loading_layer).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.uni_app_logo).glideLoad(requireContext(), getImageUrl(uniArgs))
        requireView().findViewById<TextView>(R.id.uni_app_name).text = getAppName(uniArgs)
    }

    private fun checkVersionOrStartApp() {
        // A null appId or version returns silently, with no error shown.
        val appId = uniArgs.appId ?: return
        val version = uniArgs.version ?: return
        // Each version gets its own directory, e.g. filesDir ".../files", version "1.0.2" and
        // appId "A" give ".../files/1.0.2/A.wgt", so a new version is downloaded instead of
        // reusing an older cached package.
        val wgtFileStoragePath = "${requireContext().filesDir.absolutePath}${File.separator}$version${File.separator}$appId.wgt"
        val wgtFile = File(wgtFileStoragePath)
        // An appId or version containing ".." can resolve outside filesDir; such a path gets an
        // error with no retry, since retrying would build the same path.
        if (!isInsideDir(requireContext().filesDir, wgtFile)) {
            XLog.i("传送的链接异常...")
            val commonError = requireView().findViewById<CommonEmptyListLayout>(R.id.common_error)
            commonNoDataHandleListener(true, requireView().findViewById<Layer>(R.id.loading_layer), commonError) {
                commonError.setEmptyImageRes(R.drawable.icon_error_by_system)
                commonError.setEmptyReason("页面加载失败")
            }
            return
        }
        // An existing file is reused as is; its contents are not checked before release.
        if (wgtFile.exists()) {
            XLog.i("本地下载过，解压释放后启动")
            releaseAndStartApp(appId, wgtFileStoragePath)
        } else {
            // The error layout is hidden first, so a retry started from the error state shows the
            // loading layer again.
            requireView().findViewById<CommonEmptyListLayout>(R.id.common_error).visibility = View.GONE
            requireView().findViewById<Layer>(R.id.loading_layer).visibility = View.VISIBLE
            XLog.i("开始下载小程序，appId = $appId")
            startDownloadWgtFile(wgtFileStoragePath)
        }
    }

    /**
     * Appending the separator stops a sibling with the same prefix from matching, e.g.
     * ".../files2/x.wgt" would otherwise pass for ".../files". If resolving a canonical path
     * throws, the file counts as outside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean = try {
        file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    } catch (e: Exception) {
        false
    }

    /**
     * 1、下载 wgt 到本地目录
     * 2、下载完成后调用 uniapp sdk 释放小程序应用包，释放后校验存在后启动小程序
     * @param saveFilePath:String wgt 文件保存路径
     */
    private fun startDownloadWgtFile(saveFilePath: String) {
        XLog.d("wgtDownloadUrl == ${getDownloadUrl(uniArgs)}")
        // Creates the <version> parent directory before the downloader writes into it.
        val dirs = File(saveFilePath).parentFile
        if (dirs?.exists() != true) {
            dirs?.mkdirs()
        }
        DownloadManager.startDownload(MyApplication.getInstance(), getDownloadUrl(uniArgs), fileName = saveFilePath, downloadListener = object : DownloadListener() {
            // The path reported by the downloader is what gets released, not saveFilePath.
            override fun downloadComplete(downLoadFilePath: String) {
                // launchWhenResumed holds the block until the fragment is resumed, so requireView
                // and navigation don't run while it is in the background; the block is cancelled
                // if the lifecycle is destroyed first.
                lifecycleScope.launchWhenResumed {
                    val appId = getAppId(uniArgs)
                    releaseAndStartApp(appId, downLoadFilePath)
                }
            }

            override fun downloadError(error: Throwable?) {
                error?.printStackTrace()
                XLog.i("Wgt 文件下载失败 ")
                // The download is stopped before the network error and its retry are shown.
                DownloadManager.stopDownload()
                lifecycleScope.launchWhenResumed {
                    val commonError = requireView().findViewById<CommonEmptyListLayout>(R.id.common_error)
                    commonNoDataHandleListener(true, requireView().findViewById<Layer>(R.id.loading_layer), commonError) {
                        commonError.setEmptyImageRes(R.drawable.icon_error_by_network)
                        commonError.setEmptyReason("网络异常，请检查网络")
                        commonError.setEmptyOperate("立即刷新") {
                            checkVersionOrStartApp()
                        }
                    }
                }
            }

            // A pause is handled the same way as an error: a network message and a retry that
            // restarts the check.
            override fun downloadPause() {
                lifecycleScope.launchWhenResumed {
                    val commonError = requireView().findViewById<CommonEmptyListLayout>(R.id.common_error)
                    commonNoDataHandleListener(true, requireView().findViewById<Layer>(R.id.loading_layer), commonError) {
                        commonError.setEmptyImageRes(R.drawable.icon_error_by_network)
                        commonError.setEmptyReason("网络异常，请检查网络")
                        commonError.setEmptyOperate("立即刷新") {
                            checkVersionOrStartApp()
                        }
                    }
                }
            }
        })
    }

    /**
     * 调用 uniapp sdk 释放小程序应用包，释放后校验存在后启动小程序
     * @param appId:String 小程序 Id
     * @param wgtPath:String wgt 文件路径
     */
    private fun releaseAndStartApp(appId: String, wgtPath: String) {
        // Only wgtPath is set on the release configuration.
        val options = UniMPReleaseConfiguration()
        options.wgtPath =  wgtPath
        runOnApp().callUniAppSdk {
            XLog.d("开始释放小程序：[$appId]，释放路径为：[${it.getAppBasePath(requireContext())}]")
            // The release uses the appId from uniArgs, which for every shown caller matches the
            // appId parameter.
            it.releaseWgtToRunPath(getAppId(uniArgs), options, object : IUniMPReleaseCallBack {
                override fun onCallBack(code: Int, pArgs: Any?) {
                    XLog.d("code = [$code], pArgs = [$pArgs]")
                    when {
                        // Success needs both result code 1 and the app being present after
                        // release. In every other case the retry finds the wgt file already stored
                        // and releases it again instead of downloading it again.
                        code == 1 && it.isExistsApp(appId) -> {
                            startUniApp(appId)
                        }
                        else -> {
                            XLog.i("存在 Uni App = false")
                            val commonError = requireView().findViewById<CommonEmptyListLayout>(R.id.common_error)
                            commonNoDataHandleListener(true, requireView().findViewById<Layer>(R.id.loading_layer), commonError) {
                                commonError.setEmptyImageRes(R.drawable.icon_error_by_system)
                                commonError.setEmptyReason("页面加载失败")
                                commonError.setEmptyOperate("点击重试") {
                                    checkVersionOrStartApp()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 启动 Uni App 小程序
     */
    private fun startUniApp(appId: String) {
        runOnApp().callUniAppSdk {
            val uniMPOpenConfiguration = UniMPOpenConfiguration()
            // Opens the decoded page path, which defaults to pages/index/index.
            uniMPOpenConfiguration.redirectPath = getPath(uniArgs)
            val code = it.startUniMP(
                requireContext(),
                appId,
                uniMPOpenConfiguration)
            // A non-zero start code is only logged; nothing is shown to the user.
            if (code != 0) {
                XLog.w("下载的最新 wgt 文件与目标版本不一致")
            }
            // The fragment is popped whether or not the start succeeded, so the loading screen
            // never stays after a launch attempt.
            findNavController().popBackStack()
        }
    }
}
