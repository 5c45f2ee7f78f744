/*
 * Shows the user's stores in a list and lets them pick one, either to hand it back to an earlier
 * screen or to bind a device to it. onViewCreated reads the mode from the arguments, asks the
 * fragment-scoped list view model for the stores, and fills the adapter when the result arrives.
 * In the plain-pick modes a tap writes the chosen MrchInfo into the activity-scoped view model and
 * pops back. In the two device modes a tap only records selectMrchInfo and enables the confirm
 * button, whose click calls operateDevice and navigates on success.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MultiMerchantAdapter
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceOperate
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceType
import com.alberix.huilaidian.merchant.apiservice.beans.MainStoreEnum
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerReqParam
import com.alberix.huilaidian.merchant.apiservice.beans.StarMercFlag
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.terminal.BindResultsFragmentArgs
import com.alberix.huilaidian.merchant.fragments.terminal.BindingSelectDeviceFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import com.alberix.huilaidian.merchant.viewmodels.SelectMerchInfoListViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.onClick

class MerchantListFragment : BaseFragment() {
    private var selectMerNo: String? = null
    private var mrchNoArray: Array<String>? = null
    private var selectMerChantType: SelectMerChantSource? = null
    /**
     * Scoped to this fragment, so it only loads and holds the store list shown here.
     */
    private val selectMerchInfoListViewModel: SelectMerchInfoListViewModel by viewModels()
    /**
     * Same class but scoped to the activity, so the MrchInfo written here is still readable by the
     * screen this fragment pops back to.
     */
    private val selectMerchInfoViewModel: SelectMerchInfoListViewModel by activityViewModels()
    val csnDeviceViewModel: CsnDeviceViewModel by viewModels()

    /**
     * Writes the binding hint above the list and returns the csn and device type that both device
     * modes send to operateDevice. A null bindBean gives an empty csn and a null type.
     */
    private fun initBindDeviceHint(bindBean: BindBean?): Pair<String, DeviceType?> {
        val csn = bindBean?.csn ?: ""
        val deviceType = bindBean?.bindType

        // The csn is appended in parentheses only when there is one. For example, csn "A1" gives
        // "... - <devDesc>(A1)", while an empty csn leaves only the type description.
        if (csn.isNotEmpty())
            requireView().findViewById<TextView>(R.id.bind_device_hint).text =
                "正在绑定设备 - ${deviceType?.devDesc}(${csn})"
        else {
            requireView().findViewById<TextView>(R.id.bind_device_hint).text =
                "正在绑定设备 - ${deviceType?.devDesc}"
        }
        return Pair(csn, deviceType)
    }


    /**
     * Filled only by a tap in the two device modes and read when the confirm button is clicked.
     * The other modes pass their selection through the shared view model instead.
     */
    var selectMrchInfo: MrchInfo? = null

    override fun getNavigationBarColor(): Int {
        return when (selectMerChantType) {
            // Only the two device-binding modes ask for a white navigation bar; every other mode
            // returns 0.
            SelectMerChantSource.DEV_ACT_VOICE_PRINTER, SelectMerChantSource.DEV_ACT_PAY_DEVICE -> Color.WHITE
            else -> 0
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the persisted bind-device selection each time the view is built. A successful
        // voice-printer bind resets it again.
        mmkv()?.putString("BIND_DEVICE_SELECTED", "")

        toolbar?.init {
            title = "选择门店"
            backgroundColor = Color.parseColor("#F4F7FB")
        }

        selectMerNo = arguments?.let { MerchantListFragmentArgs.fromBundle(it).selectMerNo }
        mrchNoArray = arguments?.getStringArray("storeList")
        // The safe cast turns a missing or wrong-typed argument into null, and null falls through
        // to the plain-pick else branches below.
        selectMerChantType = (arguments?.getSerializable("SelectMerchantType") as? SelectMerChantSource)

        val bindBean = arguments?.getParcelable<BindBean>("bindBean")

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val merchantListAdapter = MultiMerchantAdapter()

        merchantListAdapter.clickListener = object : MultiMerchantAdapter.OnStoreClickListener {

            override fun onCilck(position: Int, childPosition: Int) {
                val shopCodeListVo = merchantListAdapter.getStoreInfo(position, childPosition)
                // stoeId and mercNo both take internalShopCode. mercNo is the value later sent to
                // operateDevice.
                val mrchInfo = MrchInfo()
                mrchInfo.mercCode = shopCodeListVo.mercCode
                mrchInfo.mercName = shopCodeListVo.storeName
                mrchInfo.stoeId = shopCodeListVo.internalShopCode
                mrchInfo.mercNo = shopCodeListVo.internalShopCode
                // The device modes only record the choice and enable the button, leaving the
                // screen open so the user can change the pick before confirming.
                when (selectMerChantType) {
                    SelectMerChantSource.DEV_ACT_VOICE_PRINTER -> {
                        selectMrchInfo = mrchInfo
                        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)
                            ?.isEnabled = true
                    }
                    SelectMerChantSource.DEV_ACT_PAY_DEVICE -> {
                        selectMrchInfo = mrchInfo
                        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)
                            ?.isEnabled = true
                    }
                    SelectMerChantSource.OPERATOR_ADD -> {
                        selectMerchInfoViewModel.selectMerchInfo.value = mrchInfo
                        // Pops back to addOperatorFragment without removing it (inclusive is
                        // false), so any screens stacked above it are cleared as well.
                        findNavController().popBackStack(
                            R.id.addOperatorFragment,
                            false
                        )
                    }
                    else -> {
                        trackEvent("selected_merchant") {
                            put("mobile", getAppUserInfoOrEmpty().mobileNo)

                        }
                        // Set before popping so the previous destination finds the new value in
                        // the activity-scoped view model.
                        selectMerchInfoViewModel.selectMerchInfo.value = mrchInfo
                        findNavController().popBackStack()
                    }
                }
            }
        }

        // Runs on every emission of the list, replacing the adapter's data and redrawing all rows.
        selectMerchInfoListViewModel.multiMerInfo.observe(viewLifecycleOwner) {
            merchantListAdapter.submitList(it.shopCodeListVos)
            merchantListAdapter.notifyDataSetChanged()
        }

        //点击事件毁掉可变对象，只有绑定了设备才能点
        var onClickListener: (bindBean: BindBean?) -> Unit = {
        }
        // Every branch requests the same store list with the same parameters. The branches differ
        // only in which hint, header and confirm views are shown and whether onClickListener is
        // replaced.
        when (selectMerChantType) {
            // Like the else branch, this mode hides the confirm area and keeps the no-op listener,
            // so a row tap is the only way to finish.
            SelectMerChantSource.QRCODE -> {
                selectMerchInfoListViewModel.requestShopListAndStore(
                    MultiMerReqParam(
                        mainStore = MainStoreEnum.ALL.code,
                        flag = StarMercFlag.FILT.code
                    )
                )
                requireView().findViewById<TextView>(R.id.bind_device_hint).isVisible = false
                requireView().findViewById<ConstraintLayout>(R.id.header_for_voice_printer).isVisible =
                    false
                requireView().findViewById<View>(R.id.btn_confirm_layout).isVisible = false
            }
            SelectMerChantSource.DEV_ACT_VOICE_PRINTER -> {


                selectMerchInfoListViewModel.requestShopListAndStore(
                    MultiMerReqParam(
                        mainStore = MainStoreEnum.ALL.code,
                        flag = StarMercFlag.FILT.code
                    )
                )

                requireView().findViewById<TextView>(R.id.bind_device_hint).isVisible = true
                requireView().findViewById<View>(R.id.btn_confirm_layout).isVisible = true

                val (csn, deviceType) = initBindDeviceHint(bindBean)
                requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.let {
                    var buttonText = "绑定"
                    // needBindPay means a second step follows the bind. In that case the
                    // voice-printer header is shown and the button reads "下一步" instead of "绑定".
                    if (bindBean?.needBindPay == true) {
                        requireView().findViewById<ConstraintLayout>(R.id.header_for_voice_printer).isVisible =
                            true
                        buttonText = "下一步"
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.header_for_voice_printer).isVisible =
                            false
                    }
                    it.text = buttonText
                }

                // Stays disabled until a row tap sets selectMrchInfo and re-enables it.
                requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.isEnabled = false

                // Example: with tpUrl null or "", csn1 is the hint's csn. With a non-empty tpUrl,
                // csn1 is null, so only the tp string identifies the device.
                onClickListener = {
                    val tpUrl = bindBean?.tpUrl
                    //如果没tp串，则必须上传csn来绑定
                    val csn1 = if (tpUrl.isNullOrEmpty()) csn else null
                    val resultLiveData = csnDeviceViewModel.operateDevice(
                        selectMrchInfo?.mercNo,
                        tpUrl,
                        csn1,
                        devType = deviceType,
                        operate = DeviceOperate.BIND_DEVICE
                    )
                    resultLiveData.observe(viewLifecycleOwner) { (success, bindResultBean, message) ->
                        if (success) {
                            mmkv()?.putString("BIND_DEVICE_SELECTED", "")

                            // bindBean is a local val, so the check also smart-casts it to
                            // non-null for the assignments below. The bind result's devName and
                            // trmNo are copied in before the bean moves on to device selection.
                            if (bindBean?.needBindPay == true) {
                                bindBean.devName = bindResultBean?.devName
                                bindBean.trmNo = bindResultBean?.trmNo
                                findNavController().navigate(
                                    R.id.action_merchantList_to_bindingSelectDeviceFragment,
                                    BindingSelectDeviceFragmentArgs(bindBean).toBundle()
                                )
                                // Returns from the observer lambda only, skipping the navigation
                                // to the result screen.
                                return@observe
                            }
                            findNavController().navigate(
                                R.id.action_merchantList_to_bindResultFragment,
                                BindResultsFragmentArgs(bindBean).toBundle()
                            )
                        } else {
                            // A null message still opens the dialog, with an empty text.
                            popConfirmDialog(dialogMessage = message ?: "")
                        }
                    }
                }
            }

            // Pay devices never show the voice-printer header and always label the button "绑定".
            // There is no needBindPay step here.
            SelectMerChantSource.DEV_ACT_PAY_DEVICE -> {


                selectMerchInfoListViewModel.requestShopListAndStore(
                    MultiMerReqParam(
                        mainStore = MainStoreEnum.ALL.code,
                        flag = StarMercFlag.FILT.code
                    )
                )

                requireView().findViewById<TextView>(R.id.bind_device_hint).isVisible = true
                requireView().findViewById<ConstraintLayout>(R.id.header_for_voice_printer).isVisible =
                    false
                requireView().findViewById<View>(R.id.btn_confirm_layout).isVisible = true

                val (csn, deviceType) = initBindDeviceHint(bindBean)
                requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.let {
                    it.text = "绑定"
                }
                requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.isEnabled = false

                // The csn is sent only when both tpUrl and devJson are null or empty. Example:
                // tpUrl null with a non-empty devJson gives csn1 null, and devJson alone travels
                // as devAttach.
                onClickListener = {
                    val tpUrl = bindBean?.tpUrl
                    val devJson = bindBean?.devJson
                    //既没有tp串也没有devJson时才上传csn
                    val csn1 = if (tpUrl.isNullOrEmpty() && devJson.isNullOrEmpty()) csn else null
                    val resultLiveData = csnDeviceViewModel.operateDevice(
                        selectMrchInfo?.mercNo, tpUrl, csn1,
                        devType = deviceType,
                        operate = DeviceOperate.BIND_DEVICE,
                        devAttach = devJson
                    )
                    resultLiveData.onceFirstObserve(viewLifecycleOwner) { (success, bindResultBean, message) ->
                        if (success) {
                            // Safe calls are needed here because this branch has no non-null check
                            // on bindBean. With a null bean the result screen receives null args.
                            bindBean?.devName = bindResultBean?.devName
                            bindBean?.trmNo = bindResultBean?.trmNo
                            findNavController().navigate(
                                R.id.action_merchantList_to_bindResultFragment,
                                BindResultsFragmentArgs(bindBean).toBundle()
                            )
                        } else {
                            popConfirmDialog(dialogMessage = message ?: "")
                        }
                    }
                }
            }

            else -> {
                selectMerchInfoListViewModel.requestShopListAndStore(
                    MultiMerReqParam(
                        mainStore = MainStoreEnum.ALL.code,
                        flag = StarMercFlag.FILT.code
                    )
                )
                requireView().findViewById<TextView>(R.id.bind_device_hint).isVisible = false
                requireView().findViewById<ConstraintLayout>(R.id.header_for_voice_printer).isVisible =
                    false
                requireView().findViewById<View>(R.id.btn_confirm_layout).isVisible = false
            }
        }

        // The lambda is read when the click happens, so it runs whichever listener the when above
        // assigned. Before invoking it, the chosen store is written into the same bindBean object
        // that is later passed to the next screen.
        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.onClick {
            bindBean?.mrchInfo = selectMrchInfo
            onClickListener.invoke(bindBean)
        }

        // Attached last, after the click listener and the list observer are in place.
        recyclerView.adapter = merchantListAdapter
    }


    /**
     * Supplies the layout that BaseFragment inflates. All the view ids looked up above come from
     * it.
     */
    override fun layoutResId(): Int = R.layout.fragment_merchant_list


}
