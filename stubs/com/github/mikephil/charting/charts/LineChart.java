// Stand-in for MPAndroidChart: LineChart, each set as a straight or cubic line through its values,
// optionally filled underneath (with the set's fill drawable) and with circles on the values; a
// selected value gets a vertical line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        for (LineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            float[] points = new float[count * 2];
            for (int e = 0; e < count; e++) {
                points[2 * e] = set.getEntryForIndex(e).getX();
                points[2 * e + 1] = set.getEntryForIndex(e).getY();
            }
            mLeftTransformer.pointValuesToPixel(points);
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int e = 1; e < count; e++) {
                float x0 = points[2 * e - 2], y0 = points[2 * e - 1], x1 = points[2 * e], y1 = points[2 * e + 1];
                // The control points sit at the x midpoint of the two values; the library's cubic
                // mode places them from neighbouring points, scaled by the set's cubic intensity.
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) path.cubicTo((x0 + x1) / 2f, y0, (x0 + x1) / 2f, y1, x1, y1);
                else path.lineTo(x1, y1);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(points[2 * count - 2], r.bottom);
                fill.lineTo(points[0], r.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    // With no drawable, this fills with the line colour at alpha 0x55; the library
                    // uses the set's fill colour and fill alpha.
                    canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
                }
                canvas.restore();
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(path, mLinePaint);
            mLinePaint.setStyle(Paint.Style.FILL);
            for (int e = 0; e < count; e++) {
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(points[2 * e], points[2 * e + 1], Utils.convertDpToPixel(4f), mLinePaint);
                if (set.isDrawValuesEnabled()) {
                    mLinePaint.setTextSize(set.getValueTextSize());
                    mLinePaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(set.getEntryForIndex(e).getY()), points[2 * e], points[2 * e + 1] - Utils.convertDpToPixel(5f), mLinePaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight highlight) {
        float[] p = {highlight.getX(), highlight.getY()};
        mLeftTransformer.pointValuesToPixel(p);
        highlight.setDraw(p[0], p[1]);
        mLinePaint.setColor(mData.getDataSets().get(highlight.getDataSetIndex()).getHighLightColor());
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        RectF r = mViewPortHandler.getContentRect();
        // Only a vertical line is drawn; by default the library also draws a horizontal one.
        canvas.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
    }
}
