// Stand-in for GSYVideoPlayer's LockClickListener, its lock-button listener (lock = now locked).
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
