package link.general.charts;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * X axis labels of the month charts: entry i of a month sits at x = i + 1, so x is the day of the
 * month; x = 0 (the empty slot before the first day) gets no label.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    /**
     * The chart is not kept; the label depends only on the value.
     */
    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to the nearest day, so 4.6 is labelled "5" and 0.4 gets no label.
        int day = Math.round(value);
        if (day < 1) {
            return "";
        }
        return String.valueOf(day);
    }
}
