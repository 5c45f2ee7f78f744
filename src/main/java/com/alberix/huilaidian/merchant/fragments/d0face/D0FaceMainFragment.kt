/*
 * Entry screen of a face-verification flow for a D0 settlement change. It stores the merchant
 * number in a view model shared across the navigation graph. It then takes one of three paths: it
 * jumps to a loading screen, shows a LiveFirstFragment whose start button begins capture, or
 * begins capture at once. Capture first needs a per-user consent flag from MMKV, then a non-empty
 * SDK license, a camera dialog and camera permission, before navigating to the live screen with
 * that license.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.dialogs.PersonInfoAuthDialog
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.showAuthCameraDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.D0FaceMainViewModel
import com.alberix.huilaidian.merchant.viewmodels.D0FaceViewModel
import com.junyufr.sdk.live.widget.LiveFirstFragment
import net.welvenia.android.uikit.toast

class D0FaceMainFragment : BaseFragment() {
    private val viewModel by fragmentViewModels<D0FaceMainViewModel>()
    /**
     * Scoped to d0_face_graph, so settleAccount, firstQuery and settleNameLive are shared with the
     * other screens of this graph.
     */
    private val d0FaceViewModel by navGraphViewModels<D0FaceViewModel>(R.id.d0_face_graph)

    override fun layoutResId(): Int {
        return R.layout.d0_face_main_fragment
    }

    var permission: PermissionsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate so the helper exists before any view callback requests the camera;
        // if it were null, the ?. call would skip the request and nothing would happen.
        permission = PermissionsFragment.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "身份认证"
        }
        val arguments = D0FaceMainFragmentArgs.fromBundle(requireArguments())
        d0FaceViewModel.settleAccount = arguments.mrchNo
        // Returns early, so no merchant query and no intro setup run on this path.
        if (arguments.skipToLoading) {
            findNavController().navigate(
                R.id.action_d0FaceMainFragment_to_d0FaceLoadingFragment,
                D0FaceLoadingFragmentArgs(enableBack = true).toBundle()
            )
            return
        }
        d0FaceViewModel.queryMrchInfo(arguments.mrchNo)
        // If firstQuery is already true, the intro is shown and capture waits for its start
        // button; otherwise the flag is set and capture starts at once.
        if (d0FaceViewModel.firstQuery) {
            val f = LiveFirstFragment()
            // Observed with the view lifecycle, so the highlighted name is filled in whenever
            // queryMrchInfo publishes it.
            d0FaceViewModel.settleNameLive.observe(viewLifecycleOwner) {
                f.setNameMessage(HtmlCompat.fromHtml("将拍摄  <font color=\"#F36F46\">${it}</font>  本人人脸", HtmlCompat.FROM_HTML_MODE_LEGACY))
            }
            f.setOnStartClickedListener {
                pageT0LiveFragment()
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.container, f)
                .commit()
            return
        }
        d0FaceViewModel.firstQuery = true
        pageT0LiveFragment()
    }

    /**
     * 查询授权书
     * */
    private fun gotoPageT0LiveFragment() {
        viewModel.querySdkLicense().observe(viewLifecycleOwner) { license ->
            if (license.isEmpty() == false) {
                showAuthCameraDialog {
                    permission?.requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        {
                            toast("权限被拒绝")
                        },
                        {
                            val args = D0FaceLiveFragmentArgs(license)
                            findNavController().navigate(R.id.action_to_d0FaceLiveFragment, args.toBundle())
                        }
                    )
                }
            } else {
                toast("授权信息获取失败")
            }
        }
    }

    private fun pageT0LiveFragment() {
        // The key ends with the user number, so consent is tracked per user; if mmkv() returns
        // null the result falls back to false and the consent dialog is shown.
        val canPageLiveFragment = mmkv()?.getBoolean("KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}", false) ?: false
        if (canPageLiveFragment) {
            gotoPageT0LiveFragment()
        } else {
            val authDialog = PersonInfoAuthDialog().apply {
                val message = "<span style=\"float:left;\">尊敬的商户，您好。</span><br/><br/>" +
                        "为实现商户D0结算方式的变更，我们需要收集<font color=\"#000000\"><strong>商户结算人的</strong></font>" +
                        "<font color=\"#000000\"><strong>人脸信息或上半身正脸照</strong></font>，本次收集的信息<font color=\"#000000\"><strong>仅用于本次D0结算方式变更操作中</strong></font>，授权后，如需撤销，可在[设置 - 隐私管理]中撤销授权。<br/><br/>" +
                        "如您拒绝，将导致本功能无法实现，但不影响您使用本产品（或服务）的基本业务功能。<br/><br/>" +
                        "点击同意则默认知晓本业务功能收集上述个人信息，并同意对其的收集、使用行为。"
                setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                setOnConfirmListener {
                    // The flag is saved before continuing, so later visits by this user skip the
                    // dialog.
                    mmkv()?.putBoolean("KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}", true)
                    "agreePortraitPower".trackEvent()
                    gotoPageT0LiveFragment()
                }
                setOnCancelListener {
                    // Declining leaves this screen entirely, since capture cannot go ahead without
                    // consent.
                    findNavController().popBackStack()
                }
            }
            authDialog.show(this)
        }
    }
}
