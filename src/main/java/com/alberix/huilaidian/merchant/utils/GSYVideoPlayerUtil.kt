/*
 * Sets up this player to stream url for a lifecycle owner: it joins the owner's lifecycle, builds
 * playback options with a cover image and title, and wires the fullscreen and back buttons.
 * Orientation handling starts off, is turned on once the video is prepared, and then follows the
 * lock state.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.navigation.findNavController

import com.alberix.huilaidian.merchant.widget.MyStandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.utils.Debuger

fun MyStandardGSYVideoPlayer.initPlayer(
    lifecycleOwner: LifecycleOwner,
    url: String,
    videoName: String = "测试视频",
    needTitle: Boolean = true
) {
    lifecycleOwner.lifecycle.addObserver(this@initPlayer)
    // Kept off until onPrepared below turns it on again.
    orientationUtils?.setEnable(false)
    Debuger.enable()
    IjkPlayerManager.setLogLevel(8)
    //增加封面
    val imageView = ImageView(context)
    imageView.loadFirstFrameCover(url)
    GSYVideoOptionBuilder()
        .setThumbImageView(imageView)
        .setIsTouchWiget(true)
        .setRotateViewAuto(false)
        .setLockLand(false)
        .setAutoFullWithSize(true)
        .setShowFullAnimation(false)
        .setUrl(url)
        .setCacheWithPlay(true)
        .setVideoTitle(videoName)
        .setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                orientationUtils?.setEnable(true)
            }
        })
        .setLockClickListener(object : LockClickListener {
            override fun onClick(view: View?, lock: Boolean) {
                // Locking turns orientation handling off, and unlocking turns it back on.
                orientationUtils?.setEnable(!lock)
            }
        })
        .build(this)
    this.titleTextView.visibility = if (needTitle) View.VISIBLE else View.GONE
    //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
    this.fullscreenButton?.setOnClickListener {
        //直接横屏
        this.startWindowFullscreen(this.context, true, true)
    }
    // The back button starts hidden, but its handler below still chooses between leaving
    // fullscreen and leaving the screen.
    this.backButton?.visibility = View.GONE
    //设置返回按钮
    this.backButton?.setOnClickListener {
        //先返回正常状态
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || this.isIfCurrentIsFullscreen) {
            this.onBackFullscreen()
        } else {
            // Callbacks are cleared first so that onPrepared cannot turn orientation back on after
            // the screen is popped.
            this.setVideoAllCallBack(null)
            this.findNavController().popBackStack()
        }
    }
}
