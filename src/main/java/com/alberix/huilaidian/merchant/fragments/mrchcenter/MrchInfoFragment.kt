/*
 * Shows one merchant's registration and legal-representative details as read-only form rows,
 * filled from a MrchDetailViewModel taken from the owner's store. The fragment never loads data
 * itself. It only observes mrchInfoLiveData, and each MrchInfo that arrives redraws every row. The
 * merchant type code picks the type text and also decides which licence rows appear and what they
 * are labelled. The other fields are copied into their rows as they are.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.coverIDCard
import com.alberix.huilaidian.merchant.utils.coverPhoneNo
import com.alberix.huilaidian.merchant.viewmodels.MrchDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText

/**
 * owner is read only inside the store lambda below, which runs when viewModel is first used, so
 * the store is chosen then and not when the fragment is built.
 */
class MrchInfoFragment(owner: ViewModelStoreOwner? = null) : BaseFragment() {
    /**
     * The view model comes from the owner's store, not this fragment's, so it is the instance the
     * owner and anything else using that store already hold, and it outlives this fragment. When
     * the system makes the fragment again it has no owner, and takes the page that holds it.
     */
    private val viewModel by createViewModelLazy(MrchDetailViewModel::class, { (owner ?: requireParentFragment()).viewModelStore }, null)

    override fun layoutResId() = R.layout.fragment_mrch_info

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = null

    override fun useStatusBarUtil() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties the subscription to this view: it ends when the
        // view is destroyed, and a recreated view subscribes again. LiveData then delivers its
        // current value at once if one is set, so the rows fill without another load.
        viewModel.mrchInfoLiveData.observe(viewLifecycleOwner, Observer<MrchInfo> {
            it.run {
                // 类型：1-小微商户 2-个体工商户 3-企业商户 4-政党、机关及事业单位 5- 其他组织机构
                when (mercType) {
                    "1" -> {
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("小微商户")
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.visibility = View.GONE
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.visibility = View.GONE
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.visibility = View.GONE
                    }
                    "2" -> {
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("个体工商户")
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.visibility = View.VISIBLE
                    }
                    "3" -> {
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("企业商户")
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.visibility = View.VISIBLE
                    }
                    "4" -> {
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("政党、机关及事业单位")
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.setLabel("证书编号")
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.setLabel("登记证书有效期")
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.visibility = View.VISIBLE
                    }
                    "5" -> {
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("其他组织机构")
                        view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.setLabel("证书编号")
                        view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.visibility = View.VISIBLE
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.setLabel("登记证书有效期")
                        view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.visibility = View.VISIBLE
                    }
                    else -> view.findViewById<UIKitFormItemText>(R.id.itemMrchType)?.setText("未知")
                }

                // Every lookup uses ?. so a row missing from the layout is skipped without error.
                // Texts are set even on rows hidden above, so they are already filled if a later
                // value shows them.
                view.findViewById<UIKitFormItemText>(R.id.itemMrchNo)?.setText(mercNo)
                view.findViewById<UIKitFormItemText>(R.id.itemMrchName)?.setText(mercName)
                view.findViewById<UIKitFormItemText>(R.id.itemMrchRegisterName)?.setText(mercRegisterName)
                view.findViewById<UIKitFormItemText>(R.id.itemBusLicNo)?.setText(busLicNo)
                // Start and expiry are joined around 至 into one range, so start A and expiry B
                // display as "A 至 B".
                view.findViewById<UIKitFormItemText>(R.id.itemLicExpire)?.setText("$busLicStart 至 $busLicExpire")
                view.findViewById<UIKitFormItemText>(R.id.itemMrchAddress)?.setText(mercRegisterAddress)

                view.findViewById<UIKitFormItemText>(R.id.itemCrpName)?.setText(crpName)
                // The phone and ID numbers pass through coverPhoneNo and coverIDCard before
                // display. A null number skips that call and hands null to setText.
                view.findViewById<UIKitFormItemText>(R.id.itemCrpPhoneNo)?.setText(crpPhoneNo?.coverPhoneNo())
                view.findViewById<UIKitFormItemText>(R.id.itemCrpIDCardNo)?.setText(crpIdCardNo?.coverIDCard())
                view.findViewById<UIKitFormItemText>(R.id.itemCrpIDCardExpire)?.setText("$crpIdCardStart 至 $crpIdCardExpire")

                // This row is filled from mercNo as well, so it always shows the same value as
                // itemMrchNo.
                view.findViewById<UIKitFormItemText>(R.id.itemOutMrchNo)?.setText(mercNo)
            }
        })
    }

}
