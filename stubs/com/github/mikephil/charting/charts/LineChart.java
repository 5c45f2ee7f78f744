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

import com.github.mikephil.charting.d.d_2;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.i.i;

public class LineChart extends BarLineChartBase<k> {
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
        for (LineDataSet set : mData.i()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            float[] points = new float[count * 2];
            for (int e = 0; e < count; e++) {
                points[2 * e] = set.O(e).g();
                points[2 * e + 1] = set.O(e).c();
            }
            mLeftTransformer.k(points);
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int e = 1; e < count; e++) {
                float x0 = points[2 * e - 2], y0 = points[2 * e - 1], x1 = points[2 * e], y1 = points[2 * e + 1];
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
                    canvas.drawColor((set.H0() & 0x00FFFFFF) | 0x55000000);
                }
                canvas.restore();
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(i.e(1f));
            mLinePaint.setColor(set.H0());
            canvas.drawPath(path, mLinePaint);
            mLinePaint.setStyle(Paint.Style.FILL);
            for (int e = 0; e < count; e++) {
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(points[2 * e], points[2 * e + 1], i.e(4f), mLinePaint);
                if (set.z0()) {
                    mLinePaint.setTextSize(set.getValueTextSize());
                    mLinePaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(set.K().getFormattedValue(set.O(e).c()), points[2 * e], points[2 * e + 1] - i.e(5f), mLinePaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, d_2 highlight) {
        float[] p = {highlight.h(), highlight.j()};
        mLeftTransformer.k(p);
        highlight.setDraw(p[0], p[1]);
        mLinePaint.setColor(mData.i().get(highlight.d()).C0());
        mLinePaint.setStrokeWidth(i.e(1f));
        RectF r = mViewPortHandler.getContentRect();
        canvas.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
    }
}
