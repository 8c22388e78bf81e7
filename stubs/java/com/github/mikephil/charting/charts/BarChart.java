/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): no registry serves a version with
 * the 3.0 API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws one plain bar of its set's colour for each entry, from zero to the entry's value. */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With fit bars on, the x range takes in the first and last bars whole even past set axis limits. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float getXRangeOffset() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected void calcRanges() {
        super.calcRanges();
        if (fitBars) {
            xMin = Math.min(xMin, data.getXMin() - data.getBarWidth() / 2f);
            xMax = Math.max(xMax, data.getXMax() + data.getBarWidth() / 2f);
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(0f, yMax));
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        textPaint.setColor(Color.DKGRAY);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (set == null) {
                continue;
            }
            // Every bar takes the set's first colour. The library cycles through the set's colour
            // list bar by bar and splits stacked entries into segments of their own colours.
            paint.setColor(set.getColor());
            textPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] a = toPixel(e.getX() - half, base);
                float[] b = toPixel(e.getX() + half, e.getY());
                RectF bar = new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatValue(set, s, e);
                    if (isHorizontal()) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(text, bar.right + dp(3f), bar.centerY() + textPaint.getTextSize() / 3f, textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(text, bar.centerX(), bar.top - dp(3f), textPaint);
                    }
                }
            }
        }
    }
}
