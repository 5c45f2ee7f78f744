// Stand-in for GSYVideoPlayer's GSYSampleCallBack, its sample (do-nothing) playback callback;
// subclasses override what they need. onPrepared gets the url and the title.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }
}
