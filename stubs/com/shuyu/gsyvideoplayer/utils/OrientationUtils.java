// Stand-in for GSYVideoPlayer's OrientationUtils: reports the orientation the activity is held in.
// The stand-in listens to no rotation sensor (the player turns only through startWindowFullscreen
// and onBackFullscreen), so setEnable and releaseListener have nothing to switch or release.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
    }

    public void releaseListener() {
    }

    /** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) while the activity is held in landscape. */
    public int getScreenType() {
        return activity.getRequestedOrientation();
    }
}
