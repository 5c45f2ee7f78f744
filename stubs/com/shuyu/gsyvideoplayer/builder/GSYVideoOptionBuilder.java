// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: collects the options and
// build(player) hands them to the player.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * setRotateViewAuto, setLockLand and setShowFullAnimation drop their argument in this stub.
 * GSYVideoPlayer's builder keeps these options and passes them to the player in build.
 */
public class GSYVideoOptionBuilder {
    private View thumb;
    private boolean touchWidget = true, autoFullWithSize, cacheWithPlay;
    private String url, title;
    private GSYSampleCallBack callBack;
    private LockClickListener lockListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumb = view; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean enabled) { touchWidget = enabled; return this; }
    /** The stand-in rotates only when asked to (startWindowFullscreen), so these two are accepted as given. */
    public GSYVideoOptionBuilder setRotateViewAuto(boolean enabled) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean enabled) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean enabled) { autoFullWithSize = enabled; return this; }
    /** Fullscreen is entered without animation in the stand-in. */
    public GSYVideoOptionBuilder setShowFullAnimation(boolean enabled) { return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean enabled) { cacheWithPlay = enabled; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { lockListener = listener; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setThumbImageView(thumb);
        player.setIsTouchWiget(touchWidget);
        player.setAutoFullWithSize(autoFullWithSize);
        player.setLockClickListener(lockListener);
        player.setVideoAllCallBack(callBack);
        player.setUp(url, cacheWithPlay, title);
    }
}
