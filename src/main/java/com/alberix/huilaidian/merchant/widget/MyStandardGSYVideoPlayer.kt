package com.alberix.huilaidian.merchant.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The app's video player: follows the lifecycle it is added to (pauses with it, stops when it is
 * destroyed) and keeps the orientation helper of its activity.
 */
class MyStandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs), LifecycleEventObserver {

    /** Null when the player does not sit in an activity. */
    val orientationUtils: OrientationUtils? = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>().firstOrNull()?.let { OrientationUtils(it, this) }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (videoView.isPlaying) startButton.performClick()
            Lifecycle.Event.ON_DESTROY -> {
                videoView.stopPlayback()
                orientationUtils?.releaseListener()
                source.lifecycle.removeObserver(this)
            }
            else -> Unit
        }
    }
}
