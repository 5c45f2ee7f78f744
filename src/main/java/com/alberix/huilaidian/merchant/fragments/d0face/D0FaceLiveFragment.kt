/*
 * Runs a head-and-face liveness check inside this screen and passes its captured result to the
 * loading screen. onCreate initializes the face library with the license from the navigation
 * arguments and records success in faceInited. onViewCreated embeds the live-check child fragment
 * only when that flag is true. When every action completes, the callback Base64-encodes the
 * returned bytes and navigates to the loading fragment on the UI thread. onDestroyView releases
 * the LiveManager singleton before the view is torn down.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.junyufr.sdk.live.LiveManager
import com.junyufr.sdk.live.enums.ActionDifficult
import com.junyufr.sdk.live.enums.ActionType
import com.junyufr.sdk.live.widget.bean.Action
import com.junyufr.sdk.live.widget.fragment.LiveFragment
import com.jyface.so.JYManager

class D0FaceLiveFragment : BaseFragment() {

    override fun enableCacheView(): Boolean = false

    override fun layoutResId(): Int = R.layout.d0_face_live_fragment

    private var faceInited = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception here, including the IllegalArgumentException fromBundle throws for a
        // missing license, leaves faceInited false instead of crashing.
        faceInited = try {
            val license = D0FaceLiveFragmentArgs.fromBundle(requireArguments()).license
            JYManager.initialize(requireContext(), license)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onDestroyView() {
        LiveManager.getInstance().release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "身份认证"
        }

        // If initialization failed, the screen shows only the toolbar.
        if (!faceInited) return

        // The actions are passed in this order: shake, nod, then mouth, each at easy difficulty.
        val fragment = LiveFragment.newInstance(
            Action(ActionType.SHAKE, ActionDifficult.EASY),
            Action(ActionType.NOD, ActionDifficult.EASY),
            Action(ActionType.MOUTH, ActionDifficult.EASY)
        )
        fragment.stopWhenWrong = false
        fragment.setTimeOutSecond(0)
        fragment.setCallback(object : LiveFragment.LiveCallback {
            override fun allActionComplete(data: ByteArray) {
                // Navigation runs on the main thread; once the fragment is detached, activity is
                // null and nothing happens.
                activity?.runOnUiThread {
                    // NO_WRAP keeps the encoded bytes on a single line, so they fit into one
                    // string argument.
                    val args = D0FaceLoadingFragmentArgs(
                        Base64.encodeToString(
                            data,
                            Base64.NO_WRAP
                        )
                    )
                    findNavController().navigate(R.id.action_to_d0FaceLoadingFragment, args.toBundle())
                }
            }

            override fun stopByError(errorCode: Int) {
            }
        })
        // The child fragment manager ties the live fragment to this fragment's lifecycle and
        // replaces whatever R.id.container holds.
        childFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()

    }
}
