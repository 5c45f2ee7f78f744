// Stand-in for MPAndroidChart: Chart, a View that draws the data it is given (or the no-data text),
// with a legend under it. init() runs from every constructor; subclasses set mRenderer there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected DataRenderer mRenderer;
    protected com.github.mikephil.charting.animation.ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Description mDescription;
    protected Legend mLegend;
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mTouchEnabled = true, mHighlightPerTap = true;
    protected final RectF mExtraOffsets = new RectF();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new com.github.mikephil.charting.animation.ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mDescription = new Description();
        mLegend = new Legend();
    }

    /**
     * Only stores the data and redraws; the library's setData also calls notifyDataSetChanged.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }
    public boolean isHighlightPerTapEnabled() { return mHighlightPerTap; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTap = enabled; }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets.set(Utils.convertDpToPixel(left), Utils.convertDpToPixel(top), Utils.convertDpToPixel(right), Utils.convertDpToPixel(bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Also shows the no-data text when the data has no entries; the library shows it only when
        // the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (!mNoDataText.isEmpty()) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float legend = mLegend.isEnabled() ? mLegend.getTextSize() + 2 * mLegend.getYOffset() : 0f;
        mViewPortHandler.setContent(getPaddingLeft() + mExtraOffsets.left, getPaddingTop() + mExtraOffsets.top,
                getWidth() - getPaddingRight() - mExtraOffsets.right, getHeight() - getPaddingBottom() - mExtraOffsets.bottom - legend);
        drawChart(canvas);
        if (mLegend.isEnabled()) drawLegend(canvas, getHeight() - getPaddingBottom() - mExtraOffsets.bottom - mLegend.getYOffset());
    }

    /** Draws the data into the content rectangle of mViewPortHandler. */
    protected abstract void drawChart(Canvas canvas);

    /** Labels and colours for the legend. */
    protected abstract void legendEntries(List<String> labels, List<Integer> colors);

    private void drawLegend(Canvas canvas, float baseline) {
        List<String> labels = new java.util.ArrayList<>();
        List<Integer> colors = new java.util.ArrayList<>();
        legendEntries(labels, colors);
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = mLegend.getTextSize() * 0.8f, gap = Utils.convertDpToPixel(3f), width = 0f;
        for (String label : labels) width += form + gap + mTextPaint.measureText(label) + mLegend.getXEntrySpace();
        // The row is always centred; the library places the legend by its horizontal alignment,
        // which is left by default.
        float x = (getWidth() - width + mLegend.getXEntrySpace()) / 2f;
        Paint formPaint = new Paint();
        for (int n = 0; n < labels.size(); n++) {
            formPaint.setColor(colors.get(n));
            canvas.drawRect(x, baseline - form, x + form, baseline, formPaint);
            x += form + gap;
            canvas.drawText(labels.get(n), x, baseline, mTextPaint);
            x += mTextPaint.measureText(labels.get(n)) + mLegend.getXEntrySpace();
        }
    }
}
