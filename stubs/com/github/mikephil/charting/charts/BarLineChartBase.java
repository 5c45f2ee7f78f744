// Stand-in for MPAndroidChart: BarLineChartBase, charts on x/y axes: y labels on the left, x labels
// underneath, grid lines, and a tap selecting the nearest value (told to the listener, drawn by
// drawHighlight). It does not zoom or scroll and draws every value, so the drag/scale/pinch and
// max-visible-count settings change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected XAxis mXAxis;
    /**
     * mAxisRight is only built and returned, and nothing here draws it, unlike MPAndroidChart,
     * which shows a right axis unless it is disabled.
     */
    protected YAxis mAxisLeft, mAxisRight;
    protected Transformer mLeftTransformer;
    protected Highlight mHighlight;
    protected int mGridBackgroundColor;
    protected boolean mDrawGridBackground, mDrawBorders;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftTransformer = new Transformer(mViewPortHandler);
        mGridBackgroundColor = Color.rgb(240, 240, 240);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setMaxVisibleValueCount(int count) { }
    public void setGridBackgroundColor(int color) { mGridBackgroundColor = color; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    /** Room left and right of the entries, in x units (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float yMin = mAxisLeft.hasAxisMinimum() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float yMax = mAxisLeft.hasAxisMaximum() ? mAxisLeft.getAxisMaximum() : mData.getYMax();
        if (!mAxisLeft.hasAxisMaximum()) yMax += (yMax - yMin) * mAxisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) yMax = yMin + 1f;
        float xMin = mData.getXMin() - xSpace(), xMax = mData.getXMax() + xSpace();

        mAxisPaint.setTextSize(mAxisLeft.getTextSize());
        int yCount = mAxisLeft.getLabelCount();
        float[] yValues = new float[yCount];
        float labelWidth = 0f;
        for (int n = 0; n < yCount; n++) {
            // Labels split the range evenly, as MPAndroidChart does only when the label count is
            // forced, since otherwise it rounds the interval: yMin 0, yMax 110 and 6 labels give
            // 0, 22, 44, 66, 88 and 110.
            yValues[n] = yMin + (yMax - yMin) * n / (yCount - 1);
            labelWidth = Math.max(labelWidth, mAxisPaint.measureText(label(mAxisLeft, yValues[n])));
        }
        RectF r = mViewPortHandler.getContentRect();
        float left = r.left + (mAxisLeft.isEnabled() ? labelWidth + Utils.convertDpToPixel(6f) : 0f);
        float bottom = r.bottom - (mXAxis.isEnabled() ? mXAxis.getTextSize() + Utils.convertDpToPixel(6f) : 0f);
        float top = r.top + mAxisLeft.getTextSize() / 2f;
        mViewPortHandler.setContent(left, top, r.right - Utils.convertDpToPixel(4f), bottom);
        r = mViewPortHandler.getContentRect();
        mLeftTransformer.prepare(xMin, xMax, yMin, yMax);

        if (mDrawGridBackground) {
            mAxisPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(r, mAxisPaint);
        }
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(0.7f));
        if (mAxisLeft.isEnabled()) {
            mAxisPaint.setTextAlign(Paint.Align.RIGHT);
            for (float value : yValues) {
                float[] p = {xMin, value};
                mLeftTransformer.pointValuesToPixel(p);
                if (mAxisLeft.isDrawGridLinesEnabled()) line(canvas, mAxisLeft.getGridColor(), r.left, p[1], r.right, p[1]);
                mAxisPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(label(mAxisLeft, value), r.left - Utils.convertDpToPixel(4f), p[1] + mAxisLeft.getTextSize() / 3f, mAxisPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) line(canvas, Color.GRAY, r.left, r.top, r.left, r.bottom);
            if (mAxisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
                float[] p = {xMin, 0f};
                mLeftTransformer.pointValuesToPixel(p);
                line(canvas, Color.GRAY, r.left, p[1], r.right, p[1]);
            }
        }
        if (mXAxis.isEnabled()) {
            // The step is the x range over the label count, rounded to a whole number and at least
            // 1, not MPAndroidChart's rounded interval: x from -0.5 to 10.5 with 6 labels gives
            // round(1.83) = 2, so labels fall at 0, 2, 4 and on.
            float step = mXAxis.isGranularityEnabled() ? Math.max(mXAxis.getGranularity(), 1e-3f)
                    : Math.max(1f, Math.round((xMax - xMin) / mXAxis.getLabelCount()));
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(mData.getXMin() / step) * step; x <= mData.getXMax() + 1e-3f; x += step) {
                float[] p = {x, yMin};
                mLeftTransformer.pointValuesToPixel(p);
                if (mXAxis.isDrawGridLinesEnabled()) line(canvas, mXAxis.getGridColor(), p[0], r.top, p[0], r.bottom);
                mAxisPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label(mXAxis, x), p[0], r.bottom + mXAxis.getTextSize() + Utils.convertDpToPixel(3f), mAxisPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) line(canvas, Color.GRAY, r.left, r.bottom, r.right, r.bottom);
        }
        if (mDrawBorders) {
            mAxisPaint.setStyle(Paint.Style.STROKE);
            mAxisPaint.setColor(Color.BLACK);
            canvas.drawRect(r, mAxisPaint);
            mAxisPaint.setStyle(Paint.Style.FILL);
        }
        canvas.save();
        canvas.clipRect(r.left, r.top - Utils.convertDpToPixel(8f), r.right, r.bottom);
        drawData(canvas);
        if (mHighlight != null) drawHighlight(canvas, mHighlight);
        canvas.restore();
    }

    private String label(AxisBase axis, float value) {
        String text = axis.getValueFormatter().getAxisLabel(value, axis);
        return text == null ? "" : text;
    }

    private void line(Canvas canvas, int color, float x1, float y1, float x2, float y2) {
        mAxisPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mAxisPaint);
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, Highlight highlight);

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        RectF r = mViewPortHandler.getContentRect();
        Highlight selected = null;
        Entry entry = null;
        // The nearest entry is chosen by x pixels alone with no distance limit, and a tap on the
        // value already shown keeps it selected, unlike MPAndroidChart, which clears a highlight
        // that is tapped again.
        if (mHighlightPerTap && r.contains(event.getX(), event.getY())) {
            float best = Float.MAX_VALUE;
            for (int n = 0; n < mData.getDataSets().size(); n++) {
                IDataSet<? extends Entry> set = mData.getDataSets().get(n);
                for (int e = 0; e < set.getEntryCount(); e++) {
                    float[] p = {set.getEntryForIndex(e).getX(), set.getEntryForIndex(e).getY()};
                    mLeftTransformer.pointValuesToPixel(p);
                    float distance = Math.abs(p[0] - event.getX());
                    if (distance < best) {
                        best = distance;
                        entry = set.getEntryForIndex(e);
                        selected = new Highlight(entry.getX(), entry.getY(), n);
                    }
                }
            }
        }
        mHighlight = selected;
        invalidate();
        if (mSelectionListener != null) {
            if (selected != null) mSelectionListener.onValueSelected(entry, selected);
            else mSelectionListener.onNothingSelected();
        }
        return true;
    }
}
