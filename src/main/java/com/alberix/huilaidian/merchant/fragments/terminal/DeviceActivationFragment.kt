/*
 * Activates a scanned device for a merchant. onCreate turns an optional JSON "args" string into
 * navigation arguments, and onViewCreated loads the BindBean from them. The scan button asks for
 * camera permission and launches ScanActivity. onActivityResult trims the scanned text and hands
 * it to next, which has the view model analyze it. The analysis fills in bindBean, and bindDevice
 * then binds right away when a merchant is known, or opens the merchant list otherwise. The
 * lateinit bindBean is the state shared by every step and is mutated along the way, so it must be
 * assigned in onViewCreated before any scan result arrives.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.annotation.DevBelong
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperate
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisResult
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.fragments.common.SelectMerChantSource
import com.alberix.huilaidian.merchant.activities.scan.ScanActivity
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.isJson
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.showAuthCameraDialog
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast
import org.json.JSONObject

/**
 * 设备激活
 */
class DeviceActivationFragment : BaseFragment() {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise a result coming back from
         * ScanActivity.
         */
        private const val CODE_SCAN = 1101
    }

    /**
     * 设备激活请求类
     */
    private lateinit var bindBean: BindBean

    /*============================================================================================*/

    var permissions: PermissionsFragment? = null

    /*============================================================================================*/

    val viewModel: CsnDeviceViewModel by fragmentViewModels()

    /*============================================================================================*/

    override fun layoutResId() = R.layout.fragment_device_activation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attached in onCreate, so the helper already exists when the scan button later asks for
        // the camera permission.
        permissions = PermissionsFragment.attach(this@DeviceActivationFragment)
        arguments?.let {
            // The "args" string must be a JSON object holding mrchNo and mrchName. JSONObject and
            // getString throw otherwise.
            // Native callers (the device list) pass DeviceActivationFragmentArgs instead of the "args" JSON.
            val args = it.getString("args") ?: return
            val jsonObject = JSONObject(args)
            val bindBean = BindBean(
                mrchInfo = MrchInfo(
                    mercNo = jsonObject.getString("mrchNo"),
                    mercName = jsonObject.getString("mrchName")
                )
            )
            // Replaces the arguments in place, so onViewCreated reads bindBean through
            // DeviceActivationFragmentArgs whichever way the fragment was opened. This works
            // because onCreate runs before onViewCreated.
            arguments = DeviceActivationFragmentArgs(bindBean).toBundle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            this.title = "设备激活"
        }

        // The write uses commit = false, so it is applied asynchronously. Each new view creation
        // overwrites the stored start time.
        mmkv()?.edit(commit = false) {
            putLong("ACTIVATION_START_TIME", System.currentTimeMillis())
        }

        // 获取绑定类
        bindBean =
            arguments?.let { DeviceActivationFragmentArgs.fromBundle(it).bindBean } ?: BindBean()
        // A non-empty store id replaces mercNo, so every later call that sends mercNo sends the
        // store id instead. For example, stoeId "S1" and mercNo "M1" leave mercNo as "S1".
        if (bindBean.mrchInfo?.stoeId.isNullOrEmpty().not()) {
            bindBean.mrchInfo?.mercNo = bindBean.mrchInfo?.stoeId
        }

        val merNo = bindBean.mrchInfo?.mercNo
        val merName = bindBean.mrchInfo?.mercName
        // The merchant label is filled only when a merchant number exists, and a null name shows
        // as an empty string.
        if (merNo.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvMerchantName).text =
                getString(R.string.comm_current_merchant_name, (merName ?: ""))

        }


        val btnScan = requireView().findViewById<UIKitCommonButton>(R.id.btn_scan)
        btnScan.onClick {
            // 动态申请摄像机权限
            showAuthCameraDialog {
                // The first lambda runs when the permission is denied. The trailing lambda runs
                // once it is granted.
                permissions?.requestPermissions(arrayOf(Manifest.permission.CAMERA), {
                    // 用户拒绝权限时的执行逻辑
                    toast("权限被拒绝")
                }) {
                    // 逻辑执行的地方
                    val intent = Intent(context, ScanActivity::class.java)
                    intent.putExtra("KEY_SCAN_CODE_TYPE", 5) // 限定条码扫描类型
                    // The scanned text comes back through onActivityResult with CODE_SCAN.
                    startActivityForResult(intent, CODE_SCAN)
                }
            }
        }
    }


    /**
     * 根据设备形态和设备类型确定待绑定的设备类型，然后开始绑定
     */
    private fun analyzeDevice(devFormType: String?, devType: String?) {
        // 获取默认设备类型
        val deviceTypeAnnotation = DeviceTypeAnnotation.getDeviceType(devFormType, devType)
        // 设备待绑定类型
        bindBean.bindType = deviceTypeAnnotation
        // 开始绑定设备
        bindDevice(bindBean)
    }


    /**
     * This is where a bind type that is already decided is routed, either to an immediate bind
     * call or to merchant selection.
     */
    private fun bindDevice(bean: BindBean) {

        when {
            // Only the PAY_DEVICE and EXTERNAL_DEVICE form codes start a bind here. Any other form
            // type, or a null bindType, does nothing in this branch.
            gotoBindEnable(bean) -> {
                val type = bean.bindType
                if (type?.devFormType == DevFormType.PAY_DEVICE.code) {
                    // 启动支付设备激活
                    startBindPayDevice(bean)
                } else if (type?.devFormType == DevFormType.EXTERNAL_DEVICE.code) {
                    // 启动外设设备激活
                    startBindExternalDevice(bean, type)
                }
            }
            else -> {
                // With no merchant or store id, the user picks a merchant in the list screen. The
                // merchant-selection source is chosen from the form type.
                when (bean.bindType?.devFormType) {
                    DevFormType.PAY_DEVICE.code -> {
                        // 绑定收款设备
                        findNavController().navigate(R.id.action_device_to_mrchListFragment, Bundle().apply {
                            putSerializable("SelectMerchantType", SelectMerChantSource.DEV_ACT_PAY_DEVICE)
                            // This passes the bindBean field rather than the bean parameter. When
                            // called from analyzeDevice, both refer to the same object.
                            putParcelable("bindBean", bindBean)
                        })
                    }
                    // Printer and speaker form types share one selection source.
                    DeviceType.PRINTER.devFormType, DeviceType.SPEAKER.devFormType -> {
                        // 绑定小票机或播报器（这里传入同一个值）
                        findNavController().navigate(R.id.action_device_to_mrchListFragment, Bundle().apply {
                            putSerializable("SelectMerchantType", SelectMerChantSource.DEV_ACT_VOICE_PRINTER)
                            putParcelable("bindBean", bindBean)
                        })
                    }
                    else -> {
                        // 其他类型，不指定商户选择类型
                        findNavController().navigate(R.id.action_device_to_mrchListFragment, Bundle().apply {
                            // Every other form type sends a null source alongside the bean.
                            putSerializable("SelectMerchantType", null)
                            putParcelable("bindBean", bindBean)
                        })
                    }
                }
            }
        }

    }

    // 判断激活所需条件是否满足
    private fun gotoBindEnable(bean: BindBean): Boolean {
        // Returns true if either the merchant number or the store id is non-empty. Since
        // onViewCreated copies a store id into mercNo, mercNo alone is usually decisive.
        return bean.mrchInfo?.mercNo.isNullOrEmpty().not() || bean.mrchInfo?.stoeId.isNullOrEmpty().not()
    }

    /*============================================================================================*/

    // 判断是否为链接二维码
    private fun isTpCode(qrCode: String): Boolean {
        return qrCode.startsWith("http") || qrCode.startsWith("https")
    }

    // 下一步
    private fun next(mQrCode: String?) {
        // At most one of qrCode, devQrCode and devJson carries the scan. A link goes to devQrCode,
        // JSON goes to devJson, and anything else stays in qrCode as a raw code.
        var qrCode: String? = mQrCode
        var devQrCode: String? = null
        var devJson: String? = null
        // A null scan becomes "" here, which fails both tests. In that case qrCode stays null and
        // all three values sent to the view model are null.
        if (isTpCode(mQrCode ?: "")) {
            // 链接二维码
            bindBean.tpUrl = mQrCode
            devQrCode = mQrCode
            qrCode = null
        } else if (mQrCode != null && mQrCode.isJson()) {
            // JSON格式的设备二维码
            bindBean.devJson = mQrCode
            devJson = mQrCode
            qrCode = null
        }

        // The merchant number may be null. The result arrives asynchronously and is handled only
        // once.
        val data = viewModel.analyzeDevice(bindBean.mrchInfo?.mercNo, qrCode, devQrCode, devJson)
        // Tied to viewLifecycleOwner, so the callback stops once the view is destroyed.
        data.onceFirstObserve(viewLifecycleOwner) {
            // 处理设备信息获取，调用后台查询设备类型
            if (it.analysisResult) {
                // 二维码解析成功，执行下步绑定流程
                nextAnalyzeDevice(it)
            } else {
                // 其他情况，弹出提示
                showCsnErrorDialog()
            }
        }
    }

    // 二维码解析成功，执行下步绑定流程
    private fun nextAnalyzeDevice(analysisResult: DeviceAnalysisResult) {
        // 设备归属
        if (analysisResult.devBelong == DevBelong.SH.code) {
            // Only the SH and GT codes set the device ownership. Any other value leaves
            // bindBean.bindDevBelong unchanged.
            bindBean.bindDevBelong = DevBelong.SH
        } else if (analysisResult.devBelong == DevBelong.GT.code) {
            bindBean.bindDevBelong = DevBelong.GT
        }
        // This serial number is what the bind calls send when the scan was neither a link nor
        // JSON.
        bindBean.csn = analysisResult.devSn
        // 是否需要绑定收款设备
        bindBean.needBindPay = analysisResult.isNeedBindPay()

        // 开始断设备类型绑定
        analyzeDevice(analysisResult.devFormType, analysisResult.devType)
    }


    // 弹出csn错误提示
    private fun showCsnErrorDialog() {
        // The same dialog is shown for server code 300258 in onCodeError.
        popConfirmAndCancelDialog(
            dialogTitle = "无法识别二维码", dialogMessage = "请确认二维码为橙宝商户通设备CSN二维码"
        )
    }

    /*============================================================================================*/

    /**
     * 启动外设激活
     */
    private fun startBindExternalDevice(bean: BindBean, deviceType: DeviceType) {
        // The link is read from the shared bindBean field, not from bean. These are the same
        // object when the call comes through analyzeDevice.
        val tpUrl = bindBean.tpUrl
        val serialNumber = if (tpUrl.isNullOrEmpty()) bean.csn else null
        val data = viewModel.operateDevice(bean.mrchInfo?.mercNo, tpUrl, serialNumber, devType = deviceType, operate = DeviceOperate.BIND_DEVICE)
        data.onceFirstObserve(viewLifecycleOwner) {
            // The result is destructured into a success flag, the operation result and an error
            // message.
            val (success, mOperateDeviceResult, errorMsg) = it
            if (success) {
                // 激活成功
                // 需要绑定收款设备时跳转到选择设备界面
                if (bindBean.needBindPay == true) {
                    // The device name and terminal number from the server are copied onto the bean
                    // before it is passed to the next screen.
                    bean.devName = mOperateDeviceResult?.devName
                    bean.trmNo = mOperateDeviceResult?.trmNo
                    findNavController().navigate(
                        R.id.action_device_to_bindingSelectDeviceFragment,
                        BindingSelectDeviceFragmentArgs(bindBean = bean).toBundle()
                    )
                } else {
                    findNavController().navigate(
                        R.id.action_device_to_bindResultFragment,
                        BindResultsFragmentArgs(bindBean = bean).toBundle()
                    )
                }
            } else {
                // 激活失败
                popConfirmDialog(dialogMessage = errorMsg ?: "")
            }
        }
    }

    /**
     * 启动支付设备激活
     */
    private fun startBindPayDevice(bean: BindBean) {
        val tpUrl = bean.tpUrl
        val devJson = bean.devJson
        // A serial number is sent only when the scan was neither a link nor JSON. A JSON scan is
        // forwarded as devAttach.
        val serialNumber = if (tpUrl.isNullOrEmpty() && devJson.isNullOrEmpty()) bean.csn else null
        val data = viewModel.operateDevice(bean.mrchInfo?.mercNo, tpUrl, serialNumber, devType = bean.bindType, operate = DeviceOperate.BIND_DEVICE, devAttach = devJson)
        data.onceFirstObserve(viewLifecycleOwner) {
            // The result has the same shape as in startBindExternalDevice: first is success,
            // second is the operation result, third is the error message.
            if (it.first) {
                // 激活成功
                // 跳转到激活结果界面
                findNavController().navigate(
                    R.id.action_device_to_bindResultFragment,
                    BindResultsFragmentArgs(bean.apply {
                        // apply mutates the bean, which is the shared bindBean, before it is
                        // wrapped into the result screen's arguments.
                        devName = it.second?.devName
                        trmNo = it.second?.trmNo
                    }).toBundle()
                )
            } else {
                // 激活失败
                popConfirmDialog(dialogMessage = it.third ?: "")
            }
        }
    }

    /*============================================================================================*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Cancelled scans and other request codes fall through after super.
            resultCode == Activity.RESULT_OK && requestCode == CODE_SCAN -> {
                // 扫码结果
                var qrCode = data?.getStringExtra("KEY_SCAN_CODE")
                if (qrCode != null && qrCode.contains("sn_no=")) {
                    qrCode =
                        qrCode.substring(qrCode.indexOf("sn_no=") + "sn_no=".length)
                }
                XLog.d("qrCode = $qrCode")
                // A null result is still passed on, and next then sends no code at all.
                next(qrCode)
            }
        }
    }

    /**
     * Opened from the mini-program, back closes the host activity; on the app's own routes it
     * returns to the page it came from.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
    }

    /**
     * This hook intercepts server error codes before the base handling runs.
     */
    override fun onCodeError(code: String, message: String) {
        XLog.d("code ==$code, message ==$message")
        // 300258：csn二维码错误提示
        when (code) {
            "300258" -> {
                showCsnErrorDialog()
            }
            else -> {
                // All other codes keep BaseFragment's default error handling.
                super.onCodeError(code, message)
            }
        }
    }


}
