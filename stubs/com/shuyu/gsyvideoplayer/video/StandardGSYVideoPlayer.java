// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain player view over android.widget.
// VideoView (android.media.MediaPlayer). A top bar holds the back button and title, a bottom bar the
// play/pause and fullscreen buttons; the thumb covers the video until playback starts; in
// fullscreen a lock button appears. Fullscreen holds the activity in landscape and hides the status
// bar; onBackFullscreen undoes that.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected final VideoView videoView;
    protected final FrameLayout thumbContainer;
    protected final ImageView backButton, startButton, fullscreenButton, lockButton;
    protected final TextView titleTextView;
    protected final LinearLayout topBar, bottomBar;
    protected String url;
    protected boolean ifCurrentIsFullscreen, prepared, locked, touchWidget = true, autoFullWithSize;
    protected GSYSampleCallBack videoAllCallBack;
    protected LockClickListener lockClickListener;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button(android.R.drawable.ic_menu_revert);
        topBar.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        topBar.addView(titleTextView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        startButton = button(android.R.drawable.ic_media_play);
        bottomBar.addView(startButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        fullscreenButton = button(android.R.drawable.ic_menu_crop);
        bottomBar.addView(fullscreenButton);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        lockButton = button(android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(GONE);
        addView(lockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        startButton.setOnClickListener(v -> togglePlay());
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            topBar.setVisibility(locked ? GONE : VISIBLE);
            bottomBar.setVisibility(locked ? GONE : VISIBLE);
            if (lockClickListener != null) lockClickListener.onClick(v, locked);
        });
        setOnClickListener(v -> {
            if (!touchWidget || locked) return;
            int shown = bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
            topBar.setVisibility(shown);
            bottomBar.setVisibility(shown);
        });
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            Debuger.printfLog("prepared " + url);
            if (videoAllCallBack != null) videoAllCallBack.onPrepared(url, titleTextView.getText().toString());
        });
        // Unlike GSYVideoPlayer, which reports the end of playback to the callback's
        // onAutoComplete, this stub tells videoAllCallBack nothing here; in this stub only
        // onPrepared ever reaches the callback.
        videoView.setOnCompletionListener(mp -> {
            startButton.setImageResource(android.R.drawable.ic_media_play);
            thumbContainer.setVisibility(VISIBLE);
        });
        // Errors reach only the log, where GSYVideoPlayer would also call the callback's
        // onPlayError.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (!IjkPlayerManager.isSilent()) Log.e("GSYVideoPlayer", "play error " + what + "/" + extra + " " + url);
            startButton.setImageResource(android.R.drawable.ic_media_play);
            return true;
        });
    }

    private ImageView button(int icon) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The url to play (cacheWithPlay: the stand-in always streams) and the title shown on top. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        prepared = false;
        titleTextView.setText(title);
        return url != null;
    }

    private void togglePlay() {
        if (url == null) return;
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setImageResource(android.R.drawable.ic_media_play);
            return;
        }
        if (!prepared) videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        thumbContainer.setVisibility(GONE);
        startButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsTouchWiget(boolean enabled) {
        touchWidget = enabled;
    }

    /** When set, fullscreen keeps portrait for a video taller than it is wide. */
    public void setAutoFullWithSize(boolean enabled) {
        autoFullWithSize = enabled;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        videoAllCallBack = callBack;
    }

    public GSYSampleCallBack getVideoAllCallBack() {
        return videoAllCallBack;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /**
     * The actionBar argument is ignored here, while GSYVideoPlayer hides the action bar when it is
     * true. GSYVideoPlayer also builds a new player in a full-window container and returns that
     * one. This stub instead turns the same view and returns this, so calls on the returned player
     * reach the original.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity == null || ifCurrentIsFullscreen) return this;
        ifCurrentIsFullscreen = true;
        boolean portraitVideo = autoFullWithSize && videoView.getHeight() > videoView.getWidth();
        activity.setRequestedOrientation(portraitVideo ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lockButton.setVisibility(VISIBLE);
        return this;
    }

    public void onBackFullscreen() {
        Activity activity = activityOf(getContext());
        if (activity == null || !ifCurrentIsFullscreen) return;
        ifCurrentIsFullscreen = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        locked = false;
        lockButton.setVisibility(GONE);
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
