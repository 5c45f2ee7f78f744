// Stand-in for zyyoona7's WheelView: a vertical wheel of items (their toString) drawn on a Canvas;
// dragging scrolls it, releasing snaps to the nearest item, which becomes the selection and is
// reported to the listeners. Curved wheels fade and shrink the rows away from the middle.
package com.zyyoona7.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public interface OnWheelChangedListener {
        default void onWheelSelected(int position) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<T> data = new ArrayList<>();
    private OnItemSelectedListener<T> itemSelectedListener;
    private OnWheelChangedListener wheelChangedListener;
    private int selected, visibleItems = 5, normalColor = Color.GRAY, selectedColor = Color.BLACK, dividerColor = Color.LTGRAY;
    private float textSize, lineSpacing, dividerHeight, scrollOffset, lastY;
    private boolean curved = true, showDivider, autoFitTextSize;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = px(15, TypedValue.COMPLEX_UNIT_SP);
        lineSpacing = px(2, TypedValue.COMPLEX_UNIT_DIP);
        dividerHeight = px(1, TypedValue.COMPLEX_UNIT_DIP);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + 2 * lineSpacing;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public T getSelectedItemData() {
        return selected < data.size() ? data.get(selected) : null;
    }

    public void setSelectedItemPosition(int position, boolean isSmoothScroll, int smoothDuration) {
        if (data.isEmpty()) return;
        int target = Math.max(0, Math.min(position, data.size() - 1));
        if (animator != null) animator.cancel();
        if (!isSmoothScroll) {
            scrollOffset = 0;
            select(target);
            return;
        }
        float from = (selected - target) * itemHeight() + scrollOffset;
        selected = target;
        animator = ValueAnimator.ofFloat(from, 0f).setDuration(smoothDuration > 0 ? smoothDuration : 250);
        animator.addUpdateListener(a -> {
            scrollOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        notifySelected();
    }

    private void select(int position) {
        selected = position;
        invalidate();
        notifySelected();
    }

    private void notifySelected() {
        if (wheelChangedListener != null) wheelChangedListener.onWheelSelected(selected);
        if (itemSelectedListener != null) itemSelectedListener.onItemSelected(this, getSelectedItemData(), selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        wheelChangedListener = listener;
    }

    public void setAutoFitTextSize(boolean autoFit) {
        autoFitTextSize = autoFit;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerHeight(float height, boolean isDp) {
        dividerHeight = isDp ? px(height, TypedValue.COMPLEX_UNIT_DIP) : height;
        invalidate();
    }

    public void setLineSpacing(float spacing, boolean isDp) {
        lineSpacing = isDp ? px(spacing, TypedValue.COMPLEX_UNIT_DIP) : spacing;
        requestLayout();
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
        invalidate();
    }

    public void setTextSize(float size, boolean isSp) {
        textSize = isSp ? px(size, TypedValue.COMPLEX_UNIT_SP) : size;
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centerY = getHeight() / 2f, width = getWidth() - getPaddingLeft() - getPaddingRight();
        int half = visibleItems / 2 + 1;
        for (int i = selected - half; i <= selected + half; i++) {
            if (i < 0 || i >= data.size()) continue;
            float y = centerY + (i - selected) * h + scrollOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (visibleItems / 2f + 0.5f)));
            String text = String.valueOf(data.get(i));
            float size = curved ? textSize * (1f - 0.3f * distance) : textSize;
            paint.setTextSize(size);
            if (autoFitTextSize) while (paint.measureText(text) > width && size > 1) paint.setTextSize(--size);
            paint.setColor(Math.abs(y - centerY) < h / 2 ? selectedColor : normalColor);
            paint.setAlpha(curved ? (int) (255 * (1f - 0.7f * distance)) : 255);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, getPaddingLeft() + width / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            paint.setAlpha(255);
            canvas.drawRect(0, centerY - h / 2 - dividerHeight / 2, getWidth(), centerY - h / 2 + dividerHeight / 2, paint);
            canvas.drawRect(0, centerY + h / 2 - dividerHeight / 2, getWidth(), centerY + h / 2 + dividerHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || !isEnabled()) return false;
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float min = -(data.size() - 1 - selected) * h, max = selected * h;
                scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                invalidate();
                return true;
            // On release this stub snaps to the nearest row with a 200 ms animation. It tracks no
            // touch velocity, so there is no fling, unlike the library's WheelView, which keeps
            // scrolling after a fast swipe.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = selected - Math.round(scrollOffset / h);
                if (scrollOffset == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    target = selected + Math.round((event.getY() - getHeight() / 2f) / h);
                }
                setSelectedItemPosition(target, true, 200);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
