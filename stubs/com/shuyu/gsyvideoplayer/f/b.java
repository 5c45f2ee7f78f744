// Stand-in for GSYVideoPlayer: b, the short name of its sample (do-nothing) playback callback;
// subclasses override what they need. onPrepared gets the url and the title.
package com.shuyu.gsyvideoplayer.f;

public class b {
    public void onPrepared(String url, Object... objects) {
    }
}
