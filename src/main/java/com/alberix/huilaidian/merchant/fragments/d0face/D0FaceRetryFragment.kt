/*
 * Shows a failure message and offers two ways onward. The screen's arguments supply the failure
 * text, merchant number and settlement name. The last two are written into a D0FaceViewModel held
 * by a navigation back-stack entry, so other screens sharing that entry can read them. The retry
 * button restarts the face graph and removes this screen; the picture button moves to the picture
 * screen.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.checkGraphPathLast
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.D0FaceViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton

class D0FaceRetryFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.d0_face_retry_fragment

    // View model scoped to the navigation graph this fragment was reached from
    private val faceViewModel: D0FaceViewModel
        get() {
            // checkGraphPathLast decides which graph owns the view model: true picks the face
            // graph, false the appeal graph.
            val id = if (isFromD0Face()) R.id.d0_face_graph else R.id.d0_appeal_graph
            val backStackEntry by lazy { findNavController().getBackStackEntry(id) }
            // The getter builds a fresh lazy and forces it on every access, so each read repeats
            // the graph choice and the back-stack lookup. getBackStackEntry throws if that graph
            // is not on the back stack.
            return createViewModelLazy(
                D0FaceViewModel::class, { backStackEntry.viewModelStore },
                factoryProducer = { backStackEntry.defaultViewModelProviderFactory }
            ).value
        }

    private fun isFromD0Face(): Boolean {
        return checkGraphPathLast(R.id.d0_appeal_graph, R.id.d0_face_graph)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "认证结果"
        }
        val args = requireArguments().let { D0FaceRetryFragmentArgs.fromBundle(it) }
        requireView().findViewById<TextView>(R.id.tvFailMsg)?.text = args.failMsg
        // Read once into a local so the setup below and the click handler share one instance
        // instead of re-running the getter.
        val d0FaceViewModel = faceViewModel
        d0FaceViewModel.settleAccount = args.mrchNo
        d0FaceViewModel.settleNameLive.value = args.settleName
        requireView().findViewById<UIKitCommonButton>(R.id.btnRetry)?.onClick {
            // Set on the view model before navigating away, while its back-stack entry is still
            // reachable from this fragment.
            d0FaceViewModel.firstQuery = true
            // Single-top with an inclusive popUpTo removes this retry screen from the back stack,
            // so pressing back from the restarted graph does not come back here.
            val navOptions =
                NavOptions.Builder().setLaunchSingleTop(true)
                    .setExitAnim(R.anim.slide_out_left)
                    .setEnterAnim(R.anim.slide_in_right)
                    .setPopEnterAnim(R.anim.slide_in_left)
                    .setPopExitAnim(R.anim.slide_out_right)
                    .setPopUpTo(R.id.d0FaceRetryFragment, true)
                    .build()
            // Passes the merchant number on, with false as the second argument of the main
            // screen's arguments.
            val navData = D0FaceMainFragmentArgs(args.mrchNo, false).toBundle()

            findNavController().navigate(R.id.d0_face_graph, navData, navOptions)
        }
        requireView().findViewById<UIKitCommonButton>(R.id.btnPic)?.onClick {
            findNavController().navigate(R.id.action_to_d0FacePictureFragment)
        }
    }
}
