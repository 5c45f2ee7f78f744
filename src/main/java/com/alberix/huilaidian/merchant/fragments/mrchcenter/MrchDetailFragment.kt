/*
 * Shows a merchant's details in two swipeable tabs, merchant info and store info, and sets the
 * toolbar's right action and a reason banner from the merchant's review status. onCreate builds
 * the MrchInfo either from a JSON "args" string or from normal navigation arguments. onViewCreated
 * hands that MrchInfo to the view model and, for non-operator users, observes mrchStatusLiveData
 * to pick a status branch. In the "success but needs supplement" branch, a one-time guide
 * highlights the toolbar action. Finishing the guide stores a flag in MMKV and then clicks that
 * action.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.dpInt
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MrchDetailViewModel
import com.alberix.huilaidian.merchant.widget.guide.Guide
import com.alberix.huilaidian.merchant.widget.guide.GuideBackground
import net.welvenia.android.uikit.toast
import org.json.JSONObject

class MrchDetailFragment : BaseFragment() {

    /**
     * Scoped to this fragment's own viewModelStore, so the status survives configuration changes
     * for as long as this fragment lives.
     */
    private val viewModel by createViewModelLazy(MrchDetailViewModel::class, { viewModelStore }, null)

    /**
     * True only when the arguments arrived as a JSON string. In that case Back finishes the whole
     * activity instead of running the base handling.
     */
    private var isFromUni = false

    /**
     * Set to true when the guide is shown and back to false in the guide's onFinish.
     */
    private var isGuideShowing = false

    override fun layoutResId() = R.layout.mrch_detail_fragment

    /**
     * Public, so the tab fragments that receive this fragment in their constructor can read it.
     */
    var mMrchInfo: MrchInfo? = null

    /**
     * Returning a block replaces the default back handling; returning super keeps the base
     * behaviour.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        if (isFromUni) {
            return {
                requireActivity().finish()
            }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on every creation, so a re-created fragment with ordinary arguments does not stay
        // in JSON mode.
        isFromUni = false
        // Arguments may also arrive as a JSON string under the "args" key
        val args = if (arguments?.getString("args")?.isNotEmpty() == true) {
            // getString throws JSONException if mercCode or mrchNo is missing. For example,
            // {"mercCode":"A","mrchNo":"B"} becomes MrchInfo("B", mercCode = "A"). It is then
            // re-wrapped as a safe-args bundle, so fromBundle below handles both sources the same
            // way.
            val json = JSONObject(arguments?.getString("args") ?: "")
            isFromUni = true
            val mercCode = json.getString("mercCode")
            val mrchNo = json.getString("mrchNo")
            MrchDetailFragmentArgs(MrchInfo(mrchNo, mercCode = mercCode)).toBundle()
        } else {
            // Throws IllegalStateException if the fragment has no arguments at all.
            requireArguments()
        }
        val fragmentArgs = MrchDetailFragmentArgs.fromBundle(args)
        mMrchInfo = fragmentArgs.mrchInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "商户详情" }
        trackEvent("merchantInfoView")
        // If mMrchInfo is null, the view model is never given a merchant.
        mMrchInfo?.let { viewModel.setMrchInfo(it) }

        // Operators never get the status banner or the toolbar action.
        if (!getAppUserInfoOrEmpty().isOperator()) {
            viewModel.mrchStatusLiveData.observe(viewLifecycleOwner) {
                // The branches are checked in order. "In review" wins first, then failure or
                // rectify, so a failed merchant that also needs supplement gets the failure
                // branch.
                if (it.mrchStatusDoing()) {
                    requireView().findViewById<TextView>(R.id.tvReason)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvReason)?.apply {
                        text = "您的商户信息正在审核中，请耐心等待。"
                    }

                    toolbar?.setRightActionText("修改信息") {
                        toast("审核中无法修改信息")
                    }

                } else if (it.mrchStatusFailure() || it.isNeedRectify()) {
                    toolbar?.setRightActionText("修改信息") {
                        findNavController().navigate(
                            R.id.action_global_mrchModifyFragment,
                            MrchModifyFragmentArgs("修改商户信息", mMrchInfo?.mercNo ?: "").toBundle()
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tvReason)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvReason)?.apply {
                        // Shows rectifyReason only when rectify is needed and the status is not
                        // failure. This branch is otherwise reached only with a failure status, so
                        // every other case shows the contact-manager text with mrchMsg.
                        text = if (it.isNeedRectify()) {
                            if (!it.mrchStatusFailure()) it.rectifyReason else "您的商户信息未通过审核，请联系客户经理：${it.mrchMsg}"
                        } else if (it.isNeedSupplement()) {
                            if (!it.mrchStatusFailure()) "您的商户信息未通过审核，请修改：${it.mrchMsg}" else "您的商户信息未通过审核，请联系客户经理：${it.mrchMsg}"
                        } else {
                            "您的商户信息未通过审核，请联系客户经理：${it.mrchMsg}"
                        }


                    }
                } else if (it.isNeedSupplement() && it.mrchStatusSuccess()) {
                    requireView().findViewById<TextView>(R.id.tvReason)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvReason)?.apply {
                        text = "您的商户信息待完善，点击右上角可进行信息完善。"
                    }
                    toolbar?.setRightActionText("完善信息") {
                        trackEvent("merchantInfoClick") {
                            put("click_btn_name", "完善信息")
                        }
                        findNavController().navigate(
                            R.id.action_global_mrchModifyFragment,
                            MrchModifyFragmentArgs("完善商户信息", mMrchInfo?.mercNo ?: "").toBundle()
                        )
                    }
                    // Runs each time the status enters this branch, but the guide returns early
                    // once its MMKV flag is set.
                    showMrchDetailGuide()
                } else if (!it.isNeedSupplement() && it.mrchStatusSuccess()) {
                    toolbar?.setRightActionText("")
                    requireView().findViewById<TextView>(R.id.tvReason)?.visibility = View.GONE
                }
            }
        }

        val viewpager = view.findViewById<ViewPager2>(R.id.view_pager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)

        // Both instances are created up front and returned as-is from createFragment. Each carries
        // its tab title in its arguments so the mediator can label it.
        val fragments = listOf(
            MrchInfoFragment(this).apply {
                arguments = bundleOf("title" to "商户信息")
            },
            MrchStoreInfoFragment(this).apply {
                arguments = bundleOf("title" to "门店信息")
            }
        )
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): BaseFragment {
                return fragments[position]
            }

        }
        // Stops ViewPager2 from restoring saved adapter state, because these fragment instances
        // are rebuilt every time the view is created.
        viewpager.isSaveEnabled = false
        TabLayoutMediator(
            tabLayout, viewpager
        ) { tab, position ->
            tab.text = fragments[position].arguments?.get("title") as? String ?: ""
        }.attach()
    }

    private fun showMrchDetailGuide() {
        // If mmkv() returns null, this check fails and the guide is shown again, because the edit
        // in onFinish is skipped too.
        if (mmkv()?.getBoolean(GuideConfig.getDetailGuideKey(), false) == true) {
            return
        }
        val mRightView = toolbar?.getRightActionTextView()
        val ctx = requireContext()
        isGuideShowing = true
        // While the guide is up, Back calls launchHome. The callback is tied to the view lifecycle
        // and disabled in onFinish.
        val onGuildBack = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            this@MrchDetailFragment.launchHome()
        }
        val guide =
            Guide.Builder(requireActivity()).guideSingelView(Guide.ViewParams(mRightView).also {
                it.guideRes = R.drawable.guide_mrch_detail
                it.gravity = Gravity.BOTTOM
                // Offsets are given in dp and converted to pixels with dpInt, so the highlight
                // fits the density of the current screen.
                it.rectOffset =
                    Rect(
                        ctx.dpInt(-6),
                        ctx.dpInt(-3),
                        ctx.dpInt(-6),
                        ctx.dpInt(3)
                    )
                it.offX = ctx.dpInt(20)
                it.offY = ctx.dpInt(10)
            }).outsideTouchable(false).build()
        guide.setGuideListener(object : GuideBackground.GuideListener {
            override fun onFinish() {
                isGuideShowing = false
                onGuildBack.isEnabled = false
                mmkv()?.edit {
                    putBoolean(GuideConfig.getDetailGuideKey(), true)
                }
                // The guide is shown only in the supplement branch, so this click runs that
                // branch's action: it logs the event and opens the modify screen.
                mRightView?.performClick()
            }

            override fun onNext(position: Int) {
            }
        })
        guide.show()
    }

}
