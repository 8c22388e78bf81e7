/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): no registry serves a version with
 * the 3.0 API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each line data set as a line through its points, with circles, values and an optional fill. */
public class LineChart extends BarLineChartBase<LineData> {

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
        RectF c = viewPortHandler.getContentRect();
        float baseY = toPixel(xMin, Math.max(yMin, Math.min(0f, yMax)))[1];
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set == null || set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            Path fill = new Path();
            float[] first = null;
            float[] last = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY());
                if (first == null) {
                    first = p;
                    line.moveTo(p[0], p[1]);
                    fill.moveTo(p[0], baseY);
                } else {
                    // Each point always joins the last with a straight segment in this stub, while
                    // the library also draws cubic or stepped lines when the data set's mode asks
                    // for them.
                    line.lineTo(p[0], p[1]);
                }
                fill.lineTo(p[0], p[1]);
                last = p;
            }
            if (set.isDrawFilledEnabled()) {
                fill.lineTo(last[0], baseY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here, unlike the library, which takes it from the
                // data set's fill alpha.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setPathEffect(set instanceof LineDataSet ? ((LineDataSet) set).getDashPathEffect() : null);
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);

            paint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            textPaint.setTextSize(dp(set.getValueTextSize()));
            // The value text is always dark grey here, whereas the library uses the data set's
            // value text colour.
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY());
                if (p[0] < c.left - 1f || p[0] > c.right + 1f) {
                    continue;
                }
                if (radius > 0f) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(p[0], p[1], radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(p[0], p[1], radius / 2f, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(set, s, e), p[0], p[1] - radius - dp(3f), textPaint);
                }
            }
        }
    }
}
