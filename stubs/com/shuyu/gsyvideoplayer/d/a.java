// Stand-in for GSYVideoPlayer: a, the short name of GSYVideoOptionBuilder; collects the options and
// build(player) hands them to the player.
package com.shuyu.gsyvideoplayer.d;

import android.view.View;

import com.shuyu.gsyvideoplayer.f.b;
import com.shuyu.gsyvideoplayer.f.h;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class a {
    private View thumb;
    private boolean touchWidget = true, autoFullWithSize, cacheWithPlay;
    private String url, title;
    private b callBack;
    private h lockListener;

    public a setThumbImageView(View view) { thumb = view; return this; }
    public a setIsTouchWiget(boolean enabled) { touchWidget = enabled; return this; }
    /** The stand-in rotates only when asked to (startWindowFullscreen), so these two are accepted as given. */
    public a setRotateViewAuto(boolean enabled) { return this; }
    public a setLockLand(boolean enabled) { return this; }
    public a setAutoFullWithSize(boolean enabled) { autoFullWithSize = enabled; return this; }
    /** Fullscreen is entered without animation in the stand-in. */
    public a setShowFullAnimation(boolean enabled) { return this; }
    public a setUrl(String url) { this.url = url; return this; }
    public a setCacheWithPlay(boolean enabled) { cacheWithPlay = enabled; return this; }
    public a setVideoTitle(String title) { this.title = title; return this; }
    public a setVideoAllCallBack(b callBack) { this.callBack = callBack; return this; }
    public a setLockClickListener(h listener) { lockListener = listener; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setThumbImageView(thumb);
        player.setIsTouchWiget(touchWidget);
        player.setAutoFullWithSize(autoFullWithSize);
        player.setLockClickListener(lockListener);
        player.setVideoAllCallBack(callBack);
        player.setUp(url, cacheWithPlay, title);
    }
}
