/*
 * Shows per-day nappy counts (wet, soiled and dry) as a line chart, a filled area chart, a
 * vertical grouped bar chart or a horizontal grouped bar chart. The day list, the largest count
 * and the starting chart type come from the launching intent. onCreate adds a four-label toolbar
 * to the title bar, applies the shared and per-chart axis setup, builds matching entry lists for
 * all three chart views and fills them in one setData call. It then shows the chart named by the
 * type extra. The four callbacks, registered on the toolbar with setFourButtons, switch the
 * visible chart and only touch the line chart's fill flags, so the line chart must hold data
 * before setLeftUp or setLeftDown changes its fills.
 */
package link.general.charts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.nappies.data.NappyCalendarItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextFontMedium;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

/**
 * All three charts are filled once in onCreate and stay filled; switching views hides two of them
 * and shows the third, so no data is rebuilt on a toolbar press.
 */
public class ToiletingChartActivity extends ActivityNavigateMoxy implements ViewButtonsToolbar.FourButtonsImpl {

    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;
    /**
     * Day list from the "data" extra; the day at index i is plotted at x = i + 1 on every chart.
     */
    List<NappyCalendarItems.NappyCalendar.NappyDate> nappyDatesTemp;
    /**
     * Largest count from the "max" extra, defaulting to 0; it sets the value-axis top to maxValue
     * + 0.5 and the label count to maxValue * 2 + 2.
     */
    int maxValue = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already finished the activity, nothing is built.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.chart_activity);
        AppUtils.setLocalization(this);
        // Any exception during setup, such as a missing extra, ends setup early and is shown as an
        // alert, which can leave the charts partly configured or without data.
        try {
            ViewButtonsToolbar viewButtonsToolbar = new ViewButtonsToolbar(this);
            LinearLayout layoutTextButtons = createLayout();
            // One params object serves both the toolbar and the label row, so the two views take
            // the same full-width strip between the back and exit views, s78p high, with s34p side
            // margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.s78p));
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.flBack);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.s34p), 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            viewButtonsToolbar.setLayoutParams(layoutParams);
            layoutTextButtons.setLayoutParams(layoutParams);
            ((RelativeLayout) textViewTitleBabys.getParent()).addView(viewButtonsToolbar);
            ((RelativeLayout) textViewTitleBabys.getParent()).addView(layoutTextButtons);
            textViewTitleBabys.setVisibility(View.GONE);

            // The labels fill slots text1 to text4 in this order; the type branches below
            // highlight text2 for area, text3 for bar and text4 for horizontal bar.
            TextView textLeftUp = createTextView(1);
            textLeftUp.setText(getString(R.string.child_manage_nappies_chart_left_up));
            TextView textLeftDown = createTextView(2);
            textLeftDown.setText(getString(R.string.child_manage_nappies_chart_left_down));
            TextView textRightUp = createTextView(3);
            textRightUp.setText(getString(R.string.child_manage_nappies_chart_left_column));
            TextView textRightDown = createTextView(4);
            textRightDown.setText(getString(R.string.child_manage_nappies_chart_left_bar));
            layoutTextButtons.addView(textLeftUp);
            layoutTextButtons.addView(textLeftDown);
            layoutTextButtons.addView(textRightUp);
            layoutTextButtons.addView(textRightDown);
            viewButtonsToolbar.setText1(textLeftUp);
            viewButtonsToolbar.setText2(textLeftDown);
            viewButtonsToolbar.setText3(textRightUp);
            viewButtonsToolbar.setText4(textRightDown);
            viewButtonsToolbar.setFourButtons(this);
            // Unchecked cast of the serialized list; a missing extra gives null here and fails at
            // the size() call in the loop, which the catch reports.
            nappyDatesTemp = (List<NappyCalendarItems.NappyCalendar.NappyDate>) getIntent().getSerializableExtra("data");
            // With the default 0, the value axes run from 0 to 0.5 with 2 labels.
            maxValue = getIntent().getIntExtra("max", 0);
            // A missing type only fails at the type comparison, after all charts already hold
            // data.
            String type = getIntent().getStringExtra("type");
            chart = findViewById(R.id.chart);
            // Shared setup runs before the per-chart init methods because it disables every right
            // axis, and initBarHorizontalAxis must then turn the horizontal chart's right axis
            // back on.
            makeActionWithCharts(chart);
            chartBar = findViewById(R.id.chartBar);
            makeActionWithCharts(chartBar);
            chartBarHorizontal = findViewById(R.id.chartBarHorizontal);
            makeActionWithCharts(chartBarHorizontal);
            initLineAxis();
            initBarAxis();
            initBarHorizontalAxis();

            // Line and bar charts need separate Entry and BarEntry objects, so each series is
            // built twice with the same values.
            ArrayList<Entry> yVals1 = new ArrayList<>();
            ArrayList<Entry> yVals2 = new ArrayList<>();
            ArrayList<Entry> yVals3 = new ArrayList<>();
            ArrayList<BarEntry> yValsBar1 = new ArrayList<>();
            ArrayList<BarEntry> yValsBar2 = new ArrayList<>();
            ArrayList<BarEntry> yValsBar3 = new ArrayList<>();
            // A day whose nappies are null still gets a 0 in all three series, so every list has
            // one entry per day and the series stay aligned by x. Example: wet counts 2, null, 1
            // give wet entries (1,2), (2,0), (3,1).
            for (int i = 0; i < nappyDatesTemp.size(); i++) {
                if (nappyDatesTemp.get(i).getNappies() != null) {
                    // Each value is the number of items in that day's list for the category.
                    float val = nappyDatesTemp.get(i).getNappies().getWet().size();
                    yVals1.add(new Entry(i + 1, val));
                    yValsBar1.add(new BarEntry(i + 1, val));
                    val = nappyDatesTemp.get(i).getNappies().getSoiled().size();
                    yVals2.add(new Entry(i + 1, val));
                    yValsBar2.add(new BarEntry(i + 1, val));
                    val = nappyDatesTemp.get(i).getNappies().getDry().size();
                    yVals3.add(new Entry(i + 1, val));
                    yValsBar3.add(new BarEntry(i + 1, val));
                } else {
                    yVals1.add(new Entry(i + 1, 0));
                    yValsBar1.add(new BarEntry(i + 1, 0));
                    yVals2.add(new Entry(i + 1, 0));
                    yValsBar2.add(new BarEntry(i + 1, 0));
                    yVals3.add(new Entry(i + 1, 0));
                    yValsBar3.add(new BarEntry(i + 1, 0));
                }
            }

            // The half-step top matches the 0.5 granularity. Example: maxValue 3 gives a top of
            // 3.5 and 8 labels, one for each of 0, 0.5, … 3.5.
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setAxisMaximum((float) (maxValue + 0.5));
            yAxis.setLabelCount(maxValue * 2 + 2);
            XAxis xAxis = chart.getXAxis();
            // The x range ends at the number of days, with roughly one label per two days; for
            // example, 14 days give 7 labels.
            xAxis.setAxisMaximum(yVals1.size());
            xAxis.setLabelCount(yVals1.size() / 2);
            YAxis yAxisBar = chartBar.getAxisLeft();
            yAxisBar.setAxisMaximum((float) (maxValue + 0.5));
            yAxisBar.setLabelCount(maxValue * 2 + 2);
            XAxis xAxisBar = chartBar.getXAxis();
            xAxisBar.setAxisMaximum(yValsBar1.size());
            xAxisBar.setLabelCount(yValsBar1.size() / 2);
            // The horizontal chart reads its values from the right axis, since its left axis is
            // disabled in initBarHorizontalAxis. No maximum is set on it here, so its top follows
            // the data.
            YAxis yAxisBarHorizontal = chartBarHorizontal.getAxisRight();
            yAxisBarHorizontal.setLabelCount(maxValue * 2 + 2);
            XAxis xAxisBarHorizontal = chartBarHorizontal.getXAxis();
            xAxisBarHorizontal.setAxisMaximum(yValsBar1.size());
            xAxisBarHorizontal.setLabelCount(yValsBar1.size() / 2);

            // In onCreate the charts hold no data yet, so setData takes its branch that creates
            // the data sets.
            setData(yVals1, yVals2, yVals3, yValsBar1, yValsBar2, yValsBar3);

            // The "line" case leaves the toolbar flags and highlight untouched, unlike the other
            // three cases.
            if (type.equals("line")) {
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
            } else if (type.equals("area")) {
                // Fill colours are chosen by data set label, so they depend on the "Wet", "Soiled"
                // and "Dry" labels given in setData.
                for (ILineDataSet set : ((LineData) chart.getData()).getDataSets()) {
                    ((LineDataSet) set).setDrawFilled(true);
                    if (((LineDataSet) set).getLabel().equals("Wet")) {
                        ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
                    } else if (((LineDataSet) set).getLabel().equals("Soiled")) {
                        ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_soiled_fill));
                    } else if (((LineDataSet) set).getLabel().equals("Dry")) {
                        ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_dry_fill));
                    }
                }
                // invalidate redraws the chart with the fill flags just changed on its data sets.
                chart.invalidate();
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
                // Exactly one flag is set true, the matching label is coloured, and the toolbar is
                // redrawn to show the selected button.
                viewButtonsToolbar.is2 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText2());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is3 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            } else if (type.equals("bar")) {
                chartBarHorizontal.setVisibility(View.GONE);
                chartBar.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
                viewButtonsToolbar.is3 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText3());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is2 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            } else if (type.equals("hor_bar")) {
                chartBarHorizontal.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chart.setVisibility(View.GONE);
                viewButtonsToolbar.is4 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText4());
                viewButtonsToolbar.is2 = false;
                viewButtonsToolbar.is3 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            }

        } catch (Exception e) {
            // Appending "" turns a null exception message into the text "null" rather than passing
            // null to the alert.
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    /**
     * Row of four labels; with weightSum 4 and each label's weight 1, every label gets an equal
     * share of the spare width.
     */
    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setWeightSum(4f);
        return layout;
    }

    /**
     * Converting the pixel size back by density yields the value setTextSize takes in sp. Example:
     * a 14dp dimension at density 2 gives 28 px, and 28 / 2 = 14.
     */
    private TextView createTextView(int id) {
        TextFontMedium textFontMedium = new TextFontMedium(this);
        textFontMedium.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsButton.weight = 1f;
        textFontMedium.setLayoutParams(layoutParamsButton);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = getResources().getDimensionPixelSize(R.dimen.figma_text_14);
        textFontMedium.setTextSize(px / metrics.density);
        textFontMedium.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        textFontMedium.setTypeface(TotalApp.typefaceAverage);
        return textFontMedium;
    }

    /**
     * Line chart axes: days at the bottom with no vertical grid lines, at most one label per whole
     * day, and the x range starting at 0 so the first day at x = 1 has room to its left.
     */
    private void initLineAxis() {
        DayAxisValueFormatter dateFormatter = new DayAxisValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1);
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(dateFormatter);

        // The value axis starts at 0 and uses 0.5 steps to fit the label count set in onCreate;
        // its grid is dashed 10 on and 5 off, with a phase of 5.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(.5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);

        // The legend is centred in one row below the plot area rather than drawn over it.
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Same day axis as the line chart, but with 10/10 dashes and a square legend form to suit
     * bars.
     */
    private void initBarAxis() {
        DayAxisValueFormatter dateFormatter = new DayAxisValueFormatter(chartBar);
        XAxis xAxis = chartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(dateFormatter);

        YAxis leftAxis = chartBar.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(.5f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(true);

        Legend l = chartBar.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * In a horizontal bar chart the x axis runs vertically and lists the days. setFitBars pads the
     * x range by half a bar width so the outer bars are not clipped.
     */
    private void initBarHorizontalAxis() {
        YAxis yAxis = chartBarHorizontal.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisMinimum(0);
        chartBarHorizontal.setFitBars(true);


        DayAxisValueFormatter dateFormatter = new DayAxisValueFormatter(chartBarHorizontal);
        XAxis xAxis = chartBarHorizontal.getXAxis();
        // The right axis carries the values on this chart, so it is enabled here after the shared
        // setup turned it off; the left axis is hidden.
        YAxis yRAxis = chartBarHorizontal.getAxisRight();
        chartBarHorizontal.getAxisRight().setEnabled(true);
        chartBarHorizontal.getAxisLeft().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(dateFormatter);

        yRAxis.removeAllLimitLines();
        yRAxis.setAxisMinimum(0f);
        yRAxis.enableGridDashedLine(10f, 10f, 0f);
        yRAxis.setGranularity(.5f);
        yRAxis.setDrawZeroLine(true);
        Legend l = chartBarHorizontal.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Shared setup for all three charts: touch, drag, scale and pinch zoom are on, the description
     * label is hidden, and the right axis is off. A two-second x animation starts here before any
     * data is set.
     */
    private void makeActionWithCharts(BarLineChartBase barLineChartBase) {
        barLineChartBase.setDrawGridBackground(false);
        barLineChartBase.getDescription().setEnabled(false);
        barLineChartBase.setTouchEnabled(true);
        barLineChartBase.setDragEnabled(true);
        barLineChartBase.setScaleEnabled(true);
        barLineChartBase.setPinchZoom(true);
        barLineChartBase.getAxisRight().setEnabled(false);

        barLineChartBase.animateX(2000);
    }

    /**
     * Two paths: if the line chart already has data sets, the new values replace those in sets 0
     * to 2 of each chart and every chart is notified. Otherwise, styled data sets are created and
     * attached. The first path assumes each chart already holds three sets in Wet, Soiled, Dry
     * order.
     */
    private void setData(ArrayList<Entry> values1, ArrayList<Entry> values2, ArrayList<Entry> values3,
                         ArrayList<BarEntry> values1bar, ArrayList<BarEntry> values2bar, ArrayList<BarEntry> values3bar) {

        LineDataSet set1 = new LineDataSet(values1, "Wet");
        LineDataSet set2 = new LineDataSet(values2, "Soiled");
        LineDataSet set3 = new LineDataSet(values3, "Dry");
        BarDataSet setBar1 = new BarDataSet(values1bar, "Wet");
        BarDataSet setBar2 = new BarDataSet(values2bar, "Soiled");
        BarDataSet setBar3 = new BarDataSet(values3bar, "Dry");
        // The horizontal chart gets its own data set objects but wraps the same bar entry lists as
        // the vertical chart.
        BarDataSet setBarH1 = new BarDataSet(values1bar, "Wet");
        BarDataSet setBarH2 = new BarDataSet(values2bar, "Soiled");
        BarDataSet setBarH3 = new BarDataSet(values3bar, "Dry");

        // The check is made only on the line chart, yet both bar charts are then cast and updated,
        // so all three must have been filled together.
        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {

            ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0)).setValues(values1);
            ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(1)).setValues(values2);
            ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(2)).setValues(values3);
            ((LineData) chart.getData()).notifyDataChanged();
            // Each chart is told that its data changed so it recomputes its ranges before the next
            // draw.
            chart.notifyDataSetChanged();


            ((BarDataSet) ((BarData) chartBar.getData()).getDataSetByIndex(0)).setValues(values1bar);
            ((BarDataSet) ((BarData) chartBar.getData()).getDataSetByIndex(1)).setValues(values2bar);
            ((BarDataSet) ((BarData) chartBar.getData()).getDataSetByIndex(2)).setValues(values3bar);
            ((BarData) chartBar.getData()).notifyDataChanged();
            chartBar.notifyDataSetChanged();


            ((BarDataSet) ((BarData) chartBarHorizontal.getData()).getDataSetByIndex(0)).setValues(values1bar);
            ((BarDataSet) ((BarData) chartBarHorizontal.getData()).getDataSetByIndex(1)).setValues(values2bar);
            ((BarDataSet) ((BarData) chartBarHorizontal.getData()).getDataSetByIndex(2)).setValues(values3bar);
            ((BarData) chartBarHorizontal.getData()).notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();

        } else {
            // Styling is applied to the sets before they are wrapped in LineData and attached.
            initLineChart(set1, set2, set3);
            LineData data = new LineData(set1, set2, set3);
            chart.setData(data);


            initBarChart(setBar1, setBar2, setBar3);
            BarData dataBar = new BarData(setBar1, setBar2, setBar3);
            dataBar.setBarWidth(1f / 3f);
            // The bars are grouped from x 0.5 with no group or bar spacing. Three sets at width
            // 1/3 make each day's group 1 wide, centred on the day's x value.
            dataBar.groupBars(0.5f, 0, 0);
            // Example: day 1's group spans x 0.5 to 1.5, with its wet, soiled and dry bars centred
            // at about 0.67, 1.0 and 1.33.
            chartBar.setData(dataBar);

            initBarChart(setBarH1, setBarH2, setBarH3);
            BarData dataBarHorizontal = new BarData(setBarH1, setBarH2, setBarH3);
            dataBarHorizontal.setBarWidth(1f / 3f);
            // Same grouping as the vertical chart, so both bar charts place each day at the same x
            // position.
            dataBarHorizontal.groupBars(0.5f, 0, 0);
            chartBarHorizontal.setData(dataBarHorizontal);
        }
    }

    /**
     * The three line sets share one style and differ only in colour. Fill is off here and is
     * switched on only in area mode.
     */
    private void initLineChart(LineDataSet set1, LineDataSet set2, LineDataSet set3) {
        set1.disableDashedLine();
        set1.disableDashedHighlightLine();
        set1.setColor(ContextCompat.getColor(this, R.color.chart_wet));
        set1.setCircleColor(ContextCompat.getColor(this, R.color.chart_wet));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(8f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        // Zero points show no label, and other values are rounded; for example, 2.0 is drawn as
        // "2" and 0 as nothing.
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });

        set2.disableDashedLine();
        set2.disableDashedHighlightLine();
        set2.setColor(ContextCompat.getColor(this, R.color.chart_soiled));
        set2.setCircleColor(ContextCompat.getColor(this, R.color.chart_soiled));
        set2.setLineWidth(1f);
        set2.setCircleRadius(3f);
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(8f);
        set2.setDrawFilled(false);
        set2.setFormLineWidth(1f);
        set2.setFormSize(15.f);
        set2.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });

        set3.disableDashedLine();
        set3.disableDashedHighlightLine();
        set3.setColor(ContextCompat.getColor(this, R.color.chart_dry));
        set3.setCircleColor(ContextCompat.getColor(this, R.color.chart_dry));
        set3.setLineWidth(1f);
        set3.setCircleRadius(3f);
        set3.setDrawCircleHole(false);
        set3.setValueTextSize(8f);
        set3.setDrawFilled(false);
        set3.setFormLineWidth(1f);
        set3.setFormSize(15.f);
        set3.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });
    }

    /**
     * Bar sets use the category colours. Drawing values is turned off, so the zero-hiding
     * formatter has an effect only if values are turned on again.
     */
    private void initBarChart(BarDataSet set1, BarDataSet set2, BarDataSet set3) {
        set1.setColor(ContextCompat.getColor(this, R.color.chart_wet));
        set1.setDrawValues(false);
        set1.setFormLineWidth(0.5f);
        set1.setFormSize(15.f);
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });

        set2.setColor(ContextCompat.getColor(this, R.color.chart_soiled));
        set2.setFormLineWidth(0.5f);
        set2.setDrawValues(false);
        set2.setFormSize(15.f);
        set2.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });

        set3.setColor(ContextCompat.getColor(this, R.color.chart_dry));
        set3.setFormLineWidth(0.5f);
        set3.setDrawValues(false);
        set3.setFormSize(15.f);
        set3.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            else
                return String.valueOf(Math.round(value));
        });
    }

    /**
     * Plain line view: shows the line chart and clears every fill flag. Exceptions are swallowed,
     * so a press with no line data does nothing beyond the visibility change.
     */
    @Override
    public void setLeftUp() {
        LogApp.debug("nappy", "setLeftUp");
        try {
            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            for (ILineDataSet set : ((LineData) chart.getData()).getDataSets()) {
                ((LineDataSet) set).setDrawFilled(false);
            }
            chart.invalidate();
        } catch (Exception e) {

        }
    }

    /**
     * Area view: turns fill on for each line set and colours it by label; any label other than Wet
     * or Dry gets the soiled fill.
     */
    @Override
    public void setLeftDown() {
        LogApp.debug("nappy", "setLeftDown");
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        // A chart left without data by a failed setup is left as it is.
        if (chart.getData() == null) {
            return;
        }
        for (ILineDataSet set : ((LineData) chart.getData()).getDataSets()) {
            ((LineDataSet) set).setDrawFilled(true);
            if (((LineDataSet) set).getLabel().equals("Wet")) {
                ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
            } else if (((LineDataSet) set).getLabel().equals("Dry")) {
                ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_dry_fill));
            } else {
                ((LineDataSet) set).setFillColor(ContextCompat.getColor(this, R.color.chart_soiled_fill));
            }
        }
        chart.invalidate();
    }

    /**
     * Vertical bar view: the bar chart already holds its data, so only visibility changes.
     */
    @Override
    public void setRightUp() {
        LogApp.debug("nappy", "setRightUp");
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    /**
     * Horizontal bar view, again only a visibility change over data set in onCreate.
     */
    @Override
    public void setRightDown() {
        LogApp.debug("nappy", "setRightDown");
        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }
}
