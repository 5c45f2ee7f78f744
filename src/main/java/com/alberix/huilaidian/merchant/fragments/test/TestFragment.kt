/*
 * Each clickable form item runs one fixed action on sample data: building a native URL for
 * navigateFromUrl, opening a uni mini-program through DCUniMPSDK, or navigating to risk, appeal
 * and terminal-binding screens with Safe Args bundles. Two items get an OperatorAddViewModel
 * backed by this fragment's own viewModelStore. One only requests a store list. The other
 * registers an observer on mOperator before calling queryDetail, so the fetched operator is turned
 * into an update request. The layout comes from layoutResId.
 */
package com.alberix.huilaidian.merchant.fragments.test

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.balance.RiskMrch
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDeviceInfo
import com.alberix.huilaidian.merchant.apiservice.operator.StoreInfo
import com.alberix.huilaidian.merchant.bean.BindBean
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.WithdrawRiskFailFragmentArgs
import com.alberix.huilaidian.merchant.fragments.subsidiesappeal.SubsidiesAppealFragmentArgs
import com.alberix.huilaidian.merchant.fragments.terminal.BindingSelectDeviceFragmentArgs
import com.alberix.huilaidian.merchant.utils.navigateFromUrl
import com.alberix.huilaidian.merchant.viewmodels.OperatorAddViewModel
import io.dcloud.feature.sdk.DCUniMPSDK
import net.welvenia.android.uikit.form.UIKitFormItemText

class TestFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call means a layout without this id just leaves the item unwired instead of
        // throwing.
        view.findViewById<UIKitFormItemText>(R.id.btnUniApp2)?.onClick {
            val appId = "__UNI__0773E11"
            val appVersion = "1.0.0"
            // appName, downloadUrl and imageUrl are passed base64-encoded (hashType=base64)
            val appName = "5oWn5b6V5bqX"
            val downloadUrl = "aHR0cHM6Ly9hLWNkbi5odWlsYWlkaWFuLmNvbS5jbi90ZXN0L21lcmNoYW50L3dndC9fX1VOSV9fMDc3M0UxMS53Z3Q="
            val imageUrl = "aHR0cHM6Ly9naXRlZS5jb20vc2pvbmVyL3BpYy1nby9yYXcvbWFzdGVyL2ltZy9sb2dvLnBuZw=="

            "native://www.app-host.example/uniapp?appId=$appId&version=$appVersion&appName=$appName&downloadUrl=${downloadUrl}&imageUrl=${imageUrl}&hashType=base64".also {
                findNavController().navigateFromUrl(it)
            }
        }

        view.findViewById<UIKitFormItemText>(R.id.btnUniApp3)?.onClick {}

        view.findViewById<UIKitFormItemText>(R.id.btnUniApp4)?.onClick {
            // Opens the mini-program directly by app id, with no version, download or image
            // parameters, unlike the URL route above.
            DCUniMPSDK.getInstance().openUniMP(requireActivity(), "__UNI__BA6E491")
        }

        view.findViewById<UIKitFormItemText>(R.id.riskMrchList)?.onClick {
            // Three sample merchants with appeal statuses 2, 0 and 1; two share mercNo 1122, so
            // the target screen gets duplicate numbers. The list becomes an array because the Args
            // constructor takes one.
            listOf(
                RiskMrch(
                    mercNo = "889290010001704",
                    mercName = "商户1",
                    mercAppealStatus = "2"
                ),
                RiskMrch(
                    mercNo = "1122",
                    mercName = "商户2",
                    mercAppealStatus = "0"
                ),
                RiskMrch(
                    mercNo = "1122",
                    mercName = "商户3",
                    mercAppealStatus = "1"
                ),
            ).toTypedArray().let { it ->
                WithdrawRiskFailFragmentArgs(it).toBundle().let {
                    // Navigates by raw action id with the bundle, not through
                    // TestFragmentDirections, whose factory for this action carries no arguments.
                    findNavController().navigate(
                        R.id.action_testFragment_to_withdrawRiskFailFragment2,
                        it
                    )
                }
            }

        }

        view.findViewById<UIKitFormItemText>(R.id.riskAppeal)?.onClick {
            val mrchNo = "889290010001704"
            val bundle = SubsidiesAppealFragmentArgs(mrchNo).toBundle()
            // The destination is a graph id, so Navigation hands the bundle to that graph's start
            // destination.
            findNavController().navigate(R.id.subsidies_risk_appeal_graph, bundle)
        }


        view.findViewById<UIKitFormItemText>(R.id.terminalBind)?.onClick {
            // A default-constructed BindBean is wrapped, so the device picker opens with no
            // prefilled binding data.
            val bean = BindBean()
            val settings = BindingSelectDeviceFragmentArgs(bean).toBundle()
            findNavController().navigate(
                R.id.action_testFragment_to_BindingSelectDeviceFragment,
                settings
            )
        }

        view.findViewById<UIKitFormItemText>(R.id.queryOperatorStoreList)?.onClick {

            // view model scoped to this fragment's own store
            val operatorViewModel: OperatorAddViewModel by createViewModelLazy(
                OperatorAddViewModel::class,
                { viewModelStore },
                null
            )

            // The result is not observed here; only the request is started.
            operatorViewModel.queryStoreListWithDevices(3, "0000002304@0011")
        }

        view.findViewById<UIKitFormItemText>(R.id.updateOperatorInfo)?.onClick {
            val operatorViewModel: OperatorAddViewModel by createViewModelLazy(
                OperatorAddViewModel::class,
                { viewModelStore },
                null
            )

            // Each click replaces the earlier observer tied to the view lifecycle, so every
            // emission of operator runs createOrUpdate once.
            operatorViewModel.mOperator.removeObservers(viewLifecycleOwner)
            // LiveData calls the observer on each new value, and at once if mOperator already
            // holds one, so createOrUpdate may run before queryDetail returns.
            operatorViewModel.mOperator.observe(viewLifecycleOwner) {
                // Copies identity, password, role and refund permission from the fetched operator,
                // forces the operation to an update and replaces its stores with two fixed ones
                // carrying two devices and one device.
                operatorViewModel.createOrUpdate {
                    operateNo=it.operateNo
                    operateMblNo=it.operateMblNo
                    operateName=it.operateName
                    operatePwd=it.operatePwd
                    role=it.role
                    operate= Operate.TYPE_UPDATE
                    refundPermission=it.refundPermission
                    storeInfos = mutableListOf(
                        StoreInfo(
                            mercNo = "889261010005837",
                            agentNo = "190261010005837",
                            deviceList = listOf(
                                OperatorDeviceInfo(devSn = "HLD210829001000001",trmNo = "UI010998"),
                                OperatorDeviceInfo(devSn = "HLD210829001000002",trmNo = "UI010999")
                            )
                        ),
                        StoreInfo(
                            mercNo = "889266010005814",
                            agentNo = "190266010005814",
                            deviceList = listOf(
                                OperatorDeviceInfo(devSn = "HLD210829001000003",trmNo = "UI010906")
                            )
                        )
                    )
                }
            }

            // Runs after the observer is registered so the detail it loads reaches the
            // createOrUpdate call above.
            operatorViewModel.queryDetail("0000002304@0011")
        }
    }
    override fun layoutResId(): Int = R.layout.fragment_test

}
