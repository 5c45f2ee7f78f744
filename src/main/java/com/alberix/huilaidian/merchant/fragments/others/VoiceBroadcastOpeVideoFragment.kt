/*
 * Plays a brand-specific demonstration video of voice broadcast setup. onViewCreated reads the
 * DeviceInfo passed in the navigation arguments, shows the brand name, picks a video file by brand
 * and hands the URL to the player. The system back action goes through back(), which leaves
 * fullscreen before it closes the screen.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.DeviceInfo
import com.alberix.huilaidian.merchant.utils.DeviceInfoUtil
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.initPlayer
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.widget.MyStandardGSYVideoPlayer

class VoiceBroadcastOpeVideoFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.fragment_voice_broadcast_ope_video

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "语音播报操作演示"
        }

        trackEvent("voiceOperateVideoView")

        // This is null when the fragment has no arguments Bundle; fromBundle throws if a Bundle is
        // present but has no deviceInfo.
        val deviceInfo = arguments?.let {
            VoiceBroadcastOpeVideoFragmentArgs.fromBundle(it).deviceInfo
        }

        requireView().findViewById<TextView>(R.id.brand_name_show_txt).text =
            "${deviceInfo?.brandName}手机语音播报操作演示"

        // The file name is chosen by brand, and null or any unlisted brand falls to the else
        // branch. For Huawei the EMUI version string is parsed as an integer, so "10" selects the
        // high file and "9" the low one.
        val videoUrl = "https://media-bucket.example/app-resources/merchant/videos" +
                ".voice-manual/" + when (deviceInfo) {
                    DeviceInfo.HUA_WEI -> {
                        if (DeviceInfoUtil.EMUI.toInt() > 9) {
                            "HUAWEI_high.mp4"
                        } else {
                            "HUAWEI_low.mp4"
                        }
                    }
                    DeviceInfo.SAMSUNG -> {
                        "Samsung.mp4"
                    }
                    DeviceInfo.OPPO -> {
                        "oppo.mp4"
                    }
                    DeviceInfo.VIVO -> {
                        "vivo.mp4"
                    }
                    DeviceInfo.XIAO_MI -> {
                        "XIAOMI.mp4"
                    }
                    else -> {
                        "sample.mp4"
                    }
                }

        initPlayer(requireView().findViewById(R.id.video_player), videoUrl, "${deviceInfo?.brandName}手机语音播报操作演示")
    }

    // Leaves fullscreen first; otherwise closes the page
    private fun back() {
        // Two states count as fullscreen here: the orientation helper reporting screen type 0, or
        // the player's fullscreen flag. Either one only leaves fullscreen and keeps the screen
        // open.
        if (requireView().findViewById<MyStandardGSYVideoPlayer>(R.id.video_player).orientationUtils?.let {
                it.screenType == 0
            } == true || requireView().findViewById<MyStandardGSYVideoPlayer>(R.id.video_player).isIfCurrentIsFullscreen) {
            requireView().findViewById<MyStandardGSYVideoPlayer>(R.id.video_player).onBackFullscreen()
            return
        }
        // Detaches the player's callback listener before the back stack is popped.
        requireView().findViewById<MyStandardGSYVideoPlayer>(R.id.video_player).videoAllCallBack = null
        findNavController().popBackStack()
    }

    override fun onBackPressed(): (OnBackPressedCallback) -> Unit = {
        back()
    }

    private fun initPlayer(videoPlayer: MyStandardGSYVideoPlayer, url: String, videoName: String) {
        videoPlayer.initPlayer(this, url, videoName, false)
    }
}
