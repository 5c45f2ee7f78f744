/*
 * Shows the account binding screen: a masked phone row, hidden for operators, and a WeChat row
 * whose label and click action depend on whether the stored user is bound. Clicking the WeChat row
 * does one of two things. If the user is bound, it asks for confirmation and requests an unbind.
 * If not, it gets a union id through WeChat authorization and requests a bind. Each result goes to
 * refreshWeChatBindStatus, which toasts, updates and saves the shared UserInfo, then calls
 * refreshWxBindItem again so the row follows the new state.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.coverPhoneNo
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.viewmodels.WeChatRelateViewModel
import com.alberix.huilaidian.merchant.wxapi.requestWxToken
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.toast

class AccountBindFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_account_bind

    /**
     * Created lazily against this fragment's own viewModelStore.
     */
    private val weChatRelateViewModel: WeChatRelateViewModel by createViewModelLazy(
        WeChatRelateViewModel::class,
        { viewModelStore },
        null
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "账号绑定"
        }

        // Read once here; this same object is captured by the click handlers and later mutated and
        // saved by refreshWeChatBindStatus.
        val userInfo = getAppUserInfoOrEmpty()

        // Operators get no phone row; other users see their number masked by coverPhoneNo and can
        // tap through to the phone change screen.
        if (userInfo.isOperator()) {
            requireView().findViewById<UIKitFormItemText>(R.id.item_user_phone).visibility = View.GONE
        } else {
            requireView().findViewById<UIKitFormItemText>(R.id.item_user_phone).visibility = View.VISIBLE
            requireView().findViewById<UIKitFormItemText>(R.id.item_user_phone)
                .setChildLabels(listOf(coverPhoneNo(userInfo.mobileNo)))
            requireView().findViewById<UIKitFormItemText>(R.id.item_user_phone).onClick {
                findNavController().navigate(R.id.action_accountBindFragment_to_userPhoneModify1Fragment)
            }
        }

        refreshWxBindItem(userInfo)
    }

    private fun refreshWxBindItem(userInfo: UserInfo) {
        // Bound: confirm and unbind. Not bound: authorize through WeChat and bind.
        val onItemClick: (View) -> Unit
        if (userInfo.isWxBind) {
            requireView().findViewById<UIKitFormItemText>(R.id.item_wx_bind_status).text = "解除绑定"
            // A successful unbind leaves the user unbound, so the new status is the negation of
            // isSuccess: success gives false, a failed call keeps true.
            onItemClick = {
                if (userInfo.isOperator()) {
                    // Operators are told they can keep logging in with their account name, others
                    // with their masked phone number; both branches then request the same unbind.
                    popConfirmAndCancelDialog(
                        dialogTitle = "确定要解绑微信？",
                        dialogMessage = "解绑后，将无法使用微信号快捷登录，您可用账号${userInfo.usrName}继续登录。",
                        confirmText = "解绑",
                        onConfirmListener = {
                            onceFirstObserve(
                                weChatRelateViewModel.weChatUnbind(),
                                viewLifecycleOwner,
                                action = { isSuccess ->
                                    refreshWeChatBindStatus(
                                        bindStatus = !isSuccess,
                                        userInfo = userInfo
                                    )
                                }
                            )
                        }
                    )
                } else {
                    popConfirmAndCancelDialog(
                        dialogTitle = "确定要解绑微信？",
                        dialogMessage = "解绑后，将无法使用微信号快捷登录，您可用手机号${coverPhoneNo(userInfo.mobileNo)}继续登录。",
                        confirmText = "解绑",
                        onConfirmListener = {
                            onceFirstObserve(
                                weChatRelateViewModel.weChatUnbind(),
                                viewLifecycleOwner,
                                action = { isSuccess ->
                                    refreshWeChatBindStatus(
                                        bindStatus = !isSuccess,
                                        userInfo = userInfo
                                    )
                                }
                            )
                        }
                    )
                }
            }
        } else {
            requireView().findViewById<UIKitFormItemText>(R.id.item_wx_bind_status).text = "去绑定"
            // requestWxToken delivers a union id through its callback, which is sent with the
            // user's role to weChatBind.
            onItemClick = {
                val wxAPI = WXAPIFactory.createWXAPI(requireContext(), "WX_APP_ID_PLACEHOLDER", true)
                wxAPI.requestWxToken(requireContext()) { unionId ->
                    XLog.d("unionID == $unionId")
                    // Only result.first, the bound flag, decides the new status; the pair's second
                    // element is not used here.
                    onceFirstObserve(
                        weChatRelateViewModel.weChatBind(unionId = unionId, role = userInfo.role),
                        viewLifecycleOwner,
                        action = { result ->
                            refreshWeChatBindStatus(
                                bindStatus = result.first,
                                userInfo = userInfo
                            )
                        }
                    )
                }
            }
        }
        requireView().findViewById<UIKitFormItemText>(R.id.item_wx_bind_status).onClick(onItemClick)
    }

    /**
     * Success is judged by whether the status changed, not by a flag from the call. Example: a
     * bound user's unbind fails, so bindStatus is true, equals isWxBind, and the failure branch
     * runs.
     */
    private fun refreshWeChatBindStatus(bindStatus: Boolean, userInfo: UserInfo) {
        if (bindStatus != userInfo.isWxBind) {
            toast("${if (bindStatus) "绑定" else "解绑"}成功")
        } else {
            // Here bindStatus still holds the old state, so the words are swapped: true means an
            // unbind was attempted and failed.
            toast("${if (bindStatus) "解绑" else "绑定"}失败")
        }
        // Write back and persist before redrawing, so refreshWxBindItem sees the new status and
        // sets up the opposite action.
        userInfo.isWxBind = bindStatus
        setAppUserInfo(userInfo)
        refreshWxBindItem(userInfo)
    }

}
