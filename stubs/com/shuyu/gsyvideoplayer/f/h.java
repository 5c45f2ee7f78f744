// Stand-in for GSYVideoPlayer: h, the short name of its lock-button listener (lock = now locked).
package com.shuyu.gsyvideoplayer.f;

import android.view.View;

public interface h {
    void onClick(View view, boolean lock);
}
