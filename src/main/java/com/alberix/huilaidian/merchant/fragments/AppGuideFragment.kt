/*
 * Shows a full-screen guide in which a ViewPager2 pages through the five images in GUIDE_PATHS,
 * each page inflated from one layout. Every page but the last shows a skip button, and the last
 * shows a finish button. Both buttons run one handler that stores KEY_APP_GUIDE as true and pops
 * the back stack, while the system back key calls launchHome instead. The window's fullscreen flag
 * is set in onViewCreated and cleared in onDestroyView.
 */
package com.alberix.huilaidian.merchant.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv

class AppGuideFragment : BaseFragment() {

    companion object {
        /**
         * 引导页图片
         * */
        val GUIDE_PATHS = arrayOf(
            R.mipmap.guide_01,
            R.mipmap.guide_02,
            R.mipmap.guide_03,
            R.mipmap.guide_04,
            R.mipmap.guide_05
        )
    }

    /**
     * The views are nullable because findViewById returns null when the inflated page lacks an id;
     * binding then skips that view through the safe calls.
     */
    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lottieView: ImageView? = itemView.findViewById(com.chengshipay.chengbao.R.id.lottieView)
        val btnSkip: View? = itemView.findViewById(com.chengshipay.chengbao.R.id.btnSkip)
        val btnFinish: View? = itemView.findViewById(com.chengshipay.chengbao.R.id.btnFinish)
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_app_guide
    }

    /**
     * This changes the activity's window, which outlives this fragment, so the flag set here has
     * to be cleared again in onDestroyView.
     */
    private fun fullscreen(enable: Boolean) {
        val window = requireActivity().window
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Returning false keeps BaseFragment.onResume from making the status bar transparent, tinting
     * it and padding the content view.
     */
    override fun useStatusBarUtil(): Boolean = false

    /**
     * This replaces the default pop with a jump home, and the guide flag is not written on this
     * path.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        return { launchHome(this@AppGuideFragment) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fullscreen(false)
    }

    override fun onResume() {
        super.onResume()
        // layoutInDisplayCutoutMode exists only from API 28, so older versions return early and
        // keep the default cutout handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        val window = requireActivity().window
        val lp = window.attributes
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullscreen(true)

        // If mmkv() returns null the flag is not stored, but the back stack is still popped.
        val onNextClick = {
            mmkv()?.edit()?.putBoolean("KEY_APP_GUIDE", true)?.apply()
            findNavController().popBackStack()
        }
        val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        pager.adapter = object : RecyclerView.Adapter<PageViewHolder>() {

            private val TYPE_END = 1

            override fun getItemCount(): Int {
                return GUIDE_PATHS.size
            }

            // With five images, position 4 gets TYPE_END and positions 0 to 3 get type 0.
            override fun getItemViewType(position: Int): Int {
                return if (position == itemCount - 1) {
                    //不显示“跳过”按钮
                    TYPE_END
                } else 0
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_app_guide_page, parent, false)
                return PageViewHolder(view)
            }

            override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
                // Both buttons are set on every bind because a recycled holder may still show the
                // other page type's state.
                if (holder.itemViewType == TYPE_END) {
                    holder.btnSkip?.isVisible = false
                    holder.btnFinish?.isVisible = true
                } else {
                    holder.btnSkip?.isVisible = true
                    holder.btnFinish?.isVisible = false
                }

                holder.btnSkip?.onClick {
                    onNextClick()
                }

                holder.btnFinish?.onClick {
                    onNextClick()
                }

                // position stays within GUIDE_PATHS because getItemCount returns its size.
                holder.lottieView?.setImageResource(GUIDE_PATHS[position])
            }
        }
    }

}
