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

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis and a left and right value axis. It works out the ranges from the axes'
 * limits or else from the data, lays out the labels, grid and legend, and lets the subclass draw
 * the data (drawData) through toPixel.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<?>>> extends Chart<T> {

    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The grid background is on by default in this stub, so the content area is filled light grey
     * unless a caller turns it off; the library's BarLineChartBase starts with it off.
     */
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Room added on each side of the x range (bars need half a bar). */
    protected float getXRangeOffset() {
        return 0f;
    }

    /** True when x runs up the side and values run across (horizontal bars). */
    protected boolean isHorizontal() {
        return false;
    }

    /** The axis whose limits set the value range: the left one unless only the right one is on. */
    protected YAxis getValueAxis() {
        // Both value axes share the one range worked out from this axis's limits, so the right
        // axis repeats the left axis's scale; the library gives each y axis its own range, from
        // the data sets tied to it.
        return axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
    }

    protected void calcRanges() {
        float offset = getXRangeOffset();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - offset;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + offset;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        YAxis axis = getValueAxis();
        float span = Math.abs(data.getYMax() - data.getYMin());
        // A flat data range becomes the value's magnitude (or 1 at zero) before the 10% margins
        // are added: if every value is 5, the span is 5 and the range runs from 4.5 to 5.5. The
        // library instead first widens a flat range by one each way.
        if (span == 0f) {
            span = Math.abs(data.getYMax()) == 0f ? 1f : Math.abs(data.getYMax());
        }
        yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : data.getYMin() - span * 0.1f;
        yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : data.getYMax() + span * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
    }

    /** The screen point of an entry position x with value y. */
    protected float[] toPixel(float x, float y) {
        // This is a fixed linear map from the range to the content rectangle, with no zoom or pan
        // in this stub; the library passes points through the viewport's touch matrix.
        RectF c = viewPortHandler.getContentRect();
        float fx = (x - xMin) / (xMax - xMin);
        float fy = (y - yMin) / (yMax - yMin);
        if (isHorizontal()) {
            return new float[]{c.left + fy * c.width(), c.bottom - fx * c.height()};
        }
        return new float[]{c.left + fx * c.width(), c.bottom - fy * c.height()};
    }

    /** The positions to label: labelCount of them over the range, steps a multiple of the granularity. */
    protected static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + i * step);
            }
            return values;
        }
        // This stub rounds steps up to 1, 2, 2.5, 5 or 10 times a power of ten, and granularity
        // raises a step to its next multiple. The library keeps any single leading digit (a step
        // of 3 stays 3) and only lifts a step that is smaller than the granularity up to it. For
        // example, the range 0 to 70 with six labels gives a raw step of 14, which rounds to 20,
        // so the labels are 0, 20, 40 and 60.
        float step = niceStep((max - min) / (count - 1));
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0f) {
            float granularity = axis.getGranularity();
            step = (float) Math.ceil(step / granularity - 1e-4) * granularity;
        }
        if (step <= 0f) {
            step = 1f;
        }
        float first = (float) Math.ceil(min / step - 1e-4) * step;
        for (float v = first; v <= max + step * 1e-3f && values.size() < 100; v += step) {
            values.add(v);
        }
        return values;
    }

    /** The step rounded up to 1, 2, 2.5 or 5 times a power of ten, so labels are round numbers. */
    private static float niceStep(float raw) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return raw;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 2.5 ? 2.5 : normalized <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcRanges();
        float pad = dp(8f);
        float axisText = dp(xAxis.getTextSize());
        textPaint.setTextSize(dp(getValueAxis().getTextSize()));
        float valueLabelWidth = 0f;
        for (float v : labelValues(getValueAxis(), yMin, yMax)) {
            valueLabelWidth = Math.max(valueLabelWidth, textPaint.measureText(getValueAxis().getFormattedLabel(v)));
        }
        valueLabelWidth += dp(6f);
        textPaint.setTextSize(axisText);
        float xLabelWidth = 0f;
        for (float v : labelValues(xAxis, xMin, xMax)) {
            xLabelWidth = Math.max(xLabelWidth, textPaint.measureText(xAxis.getFormattedLabel(v)));
        }
        xLabelWidth += dp(6f);
        float labelHeight = axisText + dp(6f);

        float left = pad;
        float top = pad;
        float right = getWidth() - pad;
        float bottom = getHeight() - pad;
        List<List<LegendEntry>> legendLines = legendLines(right - left);
        float legendLineHeight = dp(Math.max(legend.getTextSize(), legend.getFormSize())) + dp(6f);
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendLines.size() * legendLineHeight;
            } else {
                bottom -= legendLines.size() * legendLineHeight;
            }
        }
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        if (!isHorizontal()) {
            if (axisLeft.isEnabled()) {
                left += valueLabelWidth;
            }
            if (axisRight.isEnabled()) {
                right -= valueLabelWidth;
            }
            if (xAxis.isEnabled() && xTop) {
                top += labelHeight;
            }
            if (xAxis.isEnabled() && xBottom) {
                bottom -= labelHeight;
            }
        } else {
            if (xAxis.isEnabled()) {
                left += xLabelWidth;
            }
            if (axisLeft.isEnabled()) {
                top += labelHeight;
            }
            if (axisRight.isEnabled()) {
                bottom -= labelHeight;
            }
        }
        viewPortHandler.setContent(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
        RectF c = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(c.left, c.top - dp(20f), c.right + dp(20f), c.bottom);
        drawData(canvas);
        canvas.restore();

        drawLegend(canvas, legendLines, legendLineHeight, pad);
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        gridPaint.setStrokeWidth(dp(0.5f));
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        List<Float> values = labelValues(axis, yMin, yMax);
        for (int i = 0; i < values.size(); i++) {
            float v = values.get(i);
            float[] p = toPixel(xMin, v);
            if (axis.isDrawGridLinesEnabled()) {
                gridPaint.setColor(Color.LTGRAY);
                gridPaint.setPathEffect(axis.getGridDashPathEffect());
                if (isHorizontal()) {
                    canvas.drawLine(p[0], c.top, p[0], c.bottom, gridPaint);
                } else {
                    canvas.drawLine(c.left, p[1], c.right, p[1], gridPaint);
                }
            }
            if (i == values.size() - 1 && !axis.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            String label = axis.getFormattedLabel(v);
            if (isHorizontal()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, p[0], leftSide ? c.top - dp(4f) : c.bottom + textPaint.getTextSize() + dp(2f), textPaint);
            } else {
                textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = leftSide ? c.left - dp(4f) : c.right + dp(4f);
                canvas.drawText(label, x, p[1] + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        gridPaint.setPathEffect(null);
        if (axis.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(dp(1f));
            float[] p = toPixel(xMin, 0f);
            if (isHorizontal()) {
                canvas.drawLine(p[0], c.top, p[0], c.bottom, gridPaint);
            } else {
                canvas.drawLine(c.left, p[1], c.right, p[1], gridPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(dp(1f));
            if (isHorizontal()) {
                float y = leftSide ? c.top : c.bottom;
                canvas.drawLine(c.left, y, c.right, y, gridPaint);
            } else {
                float x = leftSide ? c.left : c.right;
                canvas.drawLine(x, c.top, x, c.bottom, gridPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        gridPaint.setStrokeWidth(dp(0.5f));
        for (float v : labelValues(xAxis, xMin, xMax)) {
            float[] p = toPixel(v, yMin);
            String label = xAxis.getFormattedLabel(v);
            if (isHorizontal()) {
                if (xAxis.isDrawGridLinesEnabled()) {
                    gridPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(c.left, p[1], c.right, p[1], gridPaint);
                }
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, c.left - dp(4f), p[1] + textPaint.getTextSize() / 3f, textPaint);
            } else {
                if (xAxis.isDrawGridLinesEnabled()) {
                    gridPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(p[0], c.top, p[0], c.bottom, gridPaint);
                }
                textPaint.setTextAlign(Paint.Align.CENTER);
                if (top) {
                    canvas.drawText(label, p[0], c.top - dp(4f), textPaint);
                }
                if (bottom) {
                    canvas.drawText(label, p[0], c.bottom + textPaint.getTextSize() + dp(2f), textPaint);
                }
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(dp(1f));
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, gridPaint);
            } else {
                if (top) {
                    canvas.drawLine(c.left, c.top, c.right, c.top, gridPaint);
                }
                if (bottom) {
                    canvas.drawLine(c.left, c.bottom, c.right, c.bottom, gridPaint);
                }
            }
        }
    }

    private float legendEntryWidth(LegendEntry entry) {
        float form = entry.form == Legend.LegendForm.NONE ? 0f : dp(legend.getFormSize()) + dp(4f);
        return form + (entry.label == null ? 0f : textPaint.measureText(entry.label)) + dp(10f);
    }

    /** The legend entries split into lines: one line unless word wrap is on and they do not fit. */
    private List<List<LegendEntry>> legendLines(float width) {
        List<List<LegendEntry>> lines = new ArrayList<>();
        if (!legend.isEnabled() || legend.getEntries().isEmpty()) {
            return lines;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        List<LegendEntry> line = new ArrayList<>();
        float used = 0f;
        for (LegendEntry entry : legend.getEntries()) {
            float w = legendEntryWidth(entry);
            boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            if (!line.isEmpty() && (vertical || (legend.isWordWrapEnabled() && used + w > width))) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0f;
            }
            line.add(entry);
            used += w;
        }
        lines.add(line);
        return lines;
    }

    private void drawLegend(Canvas canvas, List<List<LegendEntry>> lines, float lineHeight, float pad) {
        if (lines.isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(legend.getFormSize());
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? pad : getHeight() - pad - lines.size() * lineHeight;
        for (List<LegendEntry> line : lines) {
            float width = 0f;
            for (LegendEntry entry : line) {
                width += legendEntryWidth(entry);
            }
            float x;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = (getWidth() - width) / 2f;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = getWidth() - pad - width;
            } else {
                x = pad;
            }
            float centerY = y + lineHeight / 2f;
            for (LegendEntry entry : line) {
                Legend.LegendForm form = entry.form == null || entry.form == Legend.LegendForm.DEFAULT ? legend.getForm() : entry.form;
                float size = Float.isNaN(entry.formSize) ? formSize : dp(entry.formSize);
                paint.setColor(entry.formColor);
                paint.setPathEffect(null);
                if (form == Legend.LegendForm.CIRCLE) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + size / 2f, centerY, size / 2f, paint);
                } else if (form == Legend.LegendForm.LINE) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Float.isNaN(entry.formLineWidth) ? dp(legend.getFormLineWidth()) : dp(entry.formLineWidth));
                    paint.setPathEffect(entry.formLineDashEffect);
                    canvas.drawLine(x, centerY, x + size, centerY, paint);
                } else if (form != Legend.LegendForm.NONE && form != Legend.LegendForm.EMPTY) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, paint);
                }
                if (entry.form != Legend.LegendForm.NONE) {
                    x += size + dp(4f);
                }
                if (entry.label != null) {
                    canvas.drawText(entry.label, x, centerY + textPaint.getTextSize() / 3f, textPaint);
                    x += textPaint.measureText(entry.label);
                }
                x += dp(10f);
            }
            y += lineHeight;
        }
        paint.setPathEffect(null);
    }

    /** The text drawn at an entry: the set's formatter's, else the number. */
    protected String formatValue(IDataSet<?> set, int setIndex, Entry entry) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler);
        }
        float value = entry.getY();
        // Without a formatter the value shows as a whole number or with one decimal (2.46 shows as
        // 2.5); the library's default formatter picks its decimals from the data's range.
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(Math.round(value * 10f) / 10f);
    }

    protected abstract void drawData(Canvas canvas);
}
