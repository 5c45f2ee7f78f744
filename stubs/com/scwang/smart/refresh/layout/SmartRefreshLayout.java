// Stand-in for SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel, whose served AAR is built
// on the support library): a layout that hosts one content view and a header
// above it. Pulling down while the content is at its top moves content and header down (at half the
// finger distance, up to header height x max drag rate); releasing past the header height starts a
// refresh. Scrolling or pulling the content past its end loads more, unless load more is off or
// there is no more data.
package com.scwang.smart.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Unlike the published SmartRefreshLayout, this stub takes no footer view. Every child that is not
 * a RefreshHeader counts as content, and only the first such child is measured and laid out. A
 * pull up just shifts the content, with nothing shown below it. It also ignores the header's
 * getSpinnerStyle and always slides the header in as Translate would. It follows drags only
 * through its own touch interception and the content's scroll-change listener, whereas the library
 * also takes part in nested scrolling.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static DefaultRefreshInitializer defaultInitializer;
    private static DefaultRefreshHeaderCreator defaultHeaderCreator;

    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true, enableLoadMore, noMoreData, contentFollows = true, dragging;
    private int headerHeight = dp(100), footerHeight = dp(60), spinner;
    private float headerMaxDragRate = 2.5f, footerMaxDragRate = 2f, downY;
    private ValueAnimator animator;
    /** Posts on the main thread even before the layout is attached (View.post would wait for that). */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        defaultInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
        if (defaultInitializer != null) defaultInitializer.initialize(context, this);
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            if (header == null) {
                header = (RefreshHeader) child;
                header.onInitialized(this, headerHeight, maxDrag());
            }
        } else if (content == null) {
            content = child;
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) startLoadMore();
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header == null && defaultHeaderCreator != null) {
            addView(defaultHeaderCreator.createRefreshHeader(getContext(), this).getView(), 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        }
    }

    private int maxDrag() {
        return (int) (headerHeight * headerMaxDragRate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (header != null) header.getView().layout(0, 0, r - l, headerHeight);
        applySpinner();
    }

    private void applySpinner() {
        if (header != null) header.getView().setTranslationY(Math.max(0, spinner) - headerHeight);
        if (content != null) content.setTranslationY(contentFollows || spinner < 0 ? spinner : 0);
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        applySpinner();
        if (header != null && value >= 0) header.onMoving(isDragging, value / (float) headerHeight, value, headerHeight, maxDrag());
    }

    private void animateSpinner(int to, Runnable end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((int) a.getAnimatedValue(), false));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) end.run();
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }

    /** Starts a drag when a pull down (content at its top) or up (at its end) passes the touch slop. */
    private boolean checkDrag(float dy) {
        if (!dragging && content != null && state == RefreshState.None) {
            dragging = dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)
                    || dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE ? checkDrag(event.getY() - downY) : dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (!checkDrag(event.getY() - downY)) return action == MotionEvent.ACTION_MOVE;
        float dy = (event.getY() - downY) / 2f;
        if (action == MotionEvent.ACTION_MOVE) {
            if (dy >= 0) {
                moveSpinner((int) Math.min(dy, maxDrag()), true);
                setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else {
                moveSpinner((int) Math.max(dy, -footerHeight * footerMaxDragRate), true);
                setState(RefreshState.PullUpToLoad);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (state == RefreshState.ReleaseToRefresh) {
                if (header != null) header.onReleased(this, headerHeight, maxDrag());
                startRefresh(true);
            } else {
                boolean load = state == RefreshState.PullUpToLoad && -spinner >= footerHeight;
                setState(RefreshState.None);
                animateSpinner(0, null);
                if (load) startLoadMore();
            }
        }
        return true;
    }

    private void startRefresh(boolean notify) {
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, headerHeight, maxDrag());
        animateSpinner(headerHeight, null);
        if (notify && refreshListener != null) refreshListener.onRefresh(this);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void startLoadMore() {
        if (!canLoadMore() || state != RefreshState.None) return;
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = true;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Whether the content moves down with the header (on by default). */
    public void setEnableHeaderTranslationContent(boolean enabled) {
        contentFollows = enabled;
        applySpinner();
    }

    public RefreshState getState() {
        return state;
    }

    /** Starts a refresh as if pulled: the header shows refreshing and the listener runs. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        handler.post(() -> startRefresh(true));
        return true;
    }

    /** Shows the header refreshing without calling the listener (autoRefreshAnimationOnly). */
    public boolean autoRefreshAnimationOnly() {
        if (state != RefreshState.None || !enableRefresh) return false;
        handler.post(() -> startRefresh(false));
        return true;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        finishRefresh(delayed, true, false);
    }

    public void finishRefresh(int delayed, boolean success, boolean noMoreData) {
        handler.postDelayed(() -> {
            this.noMoreData = noMoreData;
            if (state != RefreshState.Refreshing) return;
            setState(RefreshState.RefreshFinish);
            int hold = header == null ? 0 : header.onFinish(this, success);
            handler.postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), hold);
        }, delayed);
    }

    public void finishLoadMore() {
        finishLoadMore(0);
    }

    public void finishLoadMore(int delayed) {
        finishLoadMore(delayed, true, false);
    }

    public void finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        handler.postDelayed(() -> {
            this.noMoreData = noMoreData;
            if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad) {
                setState(RefreshState.LoadFinish);
                setState(RefreshState.None);
            }
        }, delayed);
    }

    /** Ends loading more and stops further loads until a finished refresh resets it (finishLoadMoreWithNoMoreData). */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true, true);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshLayout setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = dp(heightDp);
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        if (header != null) header.getView().getLayoutParams().height = headerHeight;
        requestLayout();
        return this;
    }
}
