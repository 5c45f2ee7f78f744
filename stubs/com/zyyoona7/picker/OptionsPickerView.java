// Stand-in for zyyoona7's OptionsPickerView: three WheelViews side by side (each with weight 1),
// styled alike through the setters below; a selection on any wheel reaches onItemSelected, which
// subclasses override to report it.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.wheel.WheelView;

public class OptionsPickerView<T> extends LinearLayout implements WheelView.OnItemSelectedListener<T>, WheelView.OnWheelChangedListener {
    private final WheelView<T> wv1, wv2, wv3;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        wv1 = wheel(context);
        wv2 = wheel(context);
        wv3 = wheel(context);
    }

    private WheelView<T> wheel(Context context) {
        WheelView<T> wheel = new WheelView<>(context);
        wheel.setOnItemSelectedListener(this);
        wheel.setOnWheelChangedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * Empty in this stub, so a selection on one wheel changes no other wheel and reaches no
     * options listener. The library's OptionsPickerView instead reports selections to its
     * OnOptionsSelectedListener and refreshes linked wheels.
     */
    @Override
    public void onItemSelected(WheelView<T> wheelView, T data, int position) {
    }

    public WheelView<T> getOptionsWv1() { return wv1; }
    public WheelView<T> getOptionsWv2() { return wv2; }
    public WheelView<T> getOptionsWv3() { return wv3; }

    public int getOpt1SelectedPosition() { return wv1.getSelectedItemPosition(); }
    public int getOpt2SelectedPosition() { return wv2.getSelectedItemPosition(); }
    public int getOpt3SelectedPosition() { return wv3.getSelectedItemPosition(); }

    public void setCurved(boolean curved) { for (WheelView<T> w : wheels()) w.setCurved(curved); }
    public void setDividerColor(int color) { for (WheelView<T> w : wheels()) w.setDividerColor(color); }
    public void setDividerHeight(float height, boolean isDp) { for (WheelView<T> w : wheels()) w.setDividerHeight(height, isDp); }
    public void setLineSpacing(float spacing, boolean isDp) { for (WheelView<T> w : wheels()) w.setLineSpacing(spacing, isDp); }
    public void setNormalItemTextColor(int color) { for (WheelView<T> w : wheels()) w.setNormalItemTextColor(color); }
    public void setSelectedItemTextColor(int color) { for (WheelView<T> w : wheels()) w.setSelectedItemTextColor(color); }
    public void setShowDivider(boolean show) { for (WheelView<T> w : wheels()) w.setShowDivider(show); }
    public void setTextSize(float size, boolean isSp) { for (WheelView<T> w : wheels()) w.setTextSize(size, isSp); }
    public void setVisibleItems(int count) { for (WheelView<T> w : wheels()) w.setVisibleItems(count); }

    @SuppressWarnings("unchecked")
    private WheelView<T>[] wheels() {
        return new WheelView[]{wv1, wv2, wv3};
    }
}
