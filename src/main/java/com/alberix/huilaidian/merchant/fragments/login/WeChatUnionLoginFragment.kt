/*
 * Shows a login screen with a toolbar, two text tabs and an agreement checkbox. Selecting a tab
 * restyles its label and swaps a matching child login fragment into fragment_container. The tab
 * listener is attached before the tabs are added, so adding the first tab selects it and loads the
 * initial child. The checkbox state is pushed into the shared view model.
 */
package com.alberix.huilaidian.merchant.fragments.login

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.showAgreeDialog
import com.alberix.huilaidian.merchant.viewmodels.WeChatUnionLoginFragmentViewModel
import kotlinx.android.synthetic.main.fragment_we_chat_union_login.*

class WeChatUnionLoginFragment:BaseFragment() {

    // Holds protocolIsCheck, which the checkbox below keeps in step with its checked state.
    private val viewModel:WeChatUnionLoginFragmentViewModel by fragmentViewModels()

    override fun layoutResId() = R.layout.fragment_we_chat_union_login

    private fun initTabLayout() {
        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tabItem: TabLayout.Tab) {
                // The cast holds because every tab is given a TextView custom view in this method.
                with(tabItem.customView as TextView) {
                    this.typeface = Typeface.DEFAULT_BOLD
                    this.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.txt_color_normal
                        )
                    )
                    // The label text doubles as the key that picks the child fragment.
                    updateFragmentContainer(this.text)
                }
            }

            override fun onTabUnselected(tabItem: TabLayout.Tab) {
                with(tabItem.customView as TextView){
                    this.typeface = Typeface.DEFAULT
                    this.setTextColor(ContextCompat.getColor(requireContext(),R.color.txt_color_gray_normal))
                }
            }

            // Reselecting does nothing, so the current child fragment is kept rather than rebuilt.
            override fun onTabReselected(tabItem: TabLayout.Tab) {

            }

        })

        // These labels must match the strings compared in updateFragmentContainer exactly, or
        // selecting a tab loads nothing.
        listOf("我是商户","我是员工").map {
            TextView(requireContext()).apply {
                text = it
                textSize = 16f
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            }
        }.forEach { view ->
            tabLayout.addTab(tabLayout.newTab().setCustomView(view))
        }
    }

    private fun updateFragmentContainer(tabText:CharSequence){
        // Unknown text gives null, which leaves the container as it is.
        val fragments:BaseFragment? = when {
            tabText == "我是商户" -> WeChatUnionMerchantLoginFragment(this)
            tabText == "我是员工" -> WeChatUnionEmployeeLoginFragment(this)
            else -> null
        }
        if(fragments!=null){
            // Each selection builds a new child and replaces the old one, so switching tabs
            // discards the previous child's state.
            childFragmentManager.beginTransaction().replace(R.id.fragment_container,fragments).commit()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "微信联合登录"
        }

        initTabLayout()

        user_agreement?.onClick {
            showAgreeDialog()
        }
        // Only changes are forwarded; the initial checked state is not written until the user
        // toggles it.
        checkBox.setOnCheckedChangeListener{_,isChecked->
            viewModel.protocolIsCheck.value = isChecked
        }

    }
}
