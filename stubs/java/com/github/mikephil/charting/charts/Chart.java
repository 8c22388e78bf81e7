/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): no registry serves a version with
 * the 3.0 API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** A chart view: it holds its data, x axis, legend and description and draws them in onDraw. */
public abstract class Chart<T extends ChartData<? extends IDataSet<?>>> extends View {

    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    protected final Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The flag is only stored: this stub handles no touches, so nothing is highlighted or moved,
     * unlike the library, which reacts to taps and gestures while touch is on.
     */
    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return data;
    }

    /** Sets the data and redraws; the legend takes a label and colour from each data set. */
    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Drops the data; the chart shows its no-data text until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Recomputes ranges and legend after the data changed, then redraws. */
    public void notifyDataSetChanged() {
        List<LegendEntry> entries = new ArrayList<>();
        if (data != null) {
            data.notifyDataChanged();
            for (IDataSet<?> set : data.getDataSets()) {
                if (set != null) {
                    entries.add(new LegendEntry(set.getLabel(), legend.getForm(), Float.NaN, Float.NaN,
                            null, set.getColor()));
                }
            }
        }
        legend.setComputedEntries(entries);
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** This stand-in draws the whole chart at once; the animation is left out. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);
}
