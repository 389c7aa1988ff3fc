/*
 * Wraps a scrolling line-chart list, which the caller feeds through the public fields values,
 * labels, unit and decimalPlaces. updateChart turns each value into a point that also carries its
 * left and right neighbours, and passes the points to the inflated SLineChartListView together
 * with the largest value and the mean. Drawing is held back while waitingLayout is set, and
 * initView sets it when the list has no width yet.
 */
package com.velsadex.slib.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.calendar.LayoutChangeHandler;

import com.velsadex.moonbook.R;
import com.velsadex.slib.list.SLineChartListView;

import java.util.ArrayList;
import java.util.List;

public class SLineChart extends RelativeLayout {
    public int valueType = 0;
    public String unit = "";
    public int decimalPlaces = 1;
    public List<Float> values = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    /**
     * Fixed at 6 and copied into the list's itemLimit on every update.
     */
    public final int lineColumnCount = 6;
    public boolean waitingLayout;

    public SLineChart(Context context) {
        this(context, null);
    }

    public SLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SLineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        View contentView = View.inflate(getContext(), R.layout.slib_lay_line_chart, this);
        SLineChartListView chartListView = contentView.findViewById(R.id.slib_lc_slv_list);
        // If the list already has a width, the chart is drawn now; otherwise updateChart does
        // nothing until waitingLayout is cleared. The handler registered below is given this view,
        // the list and 2.
        if (chartListView.getWidth() > 0) {
            waitingLayout = false;
            updateChart();
        } else {
            waitingLayout = true;
        }
        chartListView.addOnLayoutChangeListener(new LayoutChangeHandler(this, chartListView, 2));
    }

    public final void updateChart() {
        if (waitingLayout) {
            return;
        }

        ArrayList<SLineChartListView.ChartPoint> points = new ArrayList<>();
        // Starts at 0, so if every value is negative the maximum passed on stays 0.
        float maxValue = 0f;
        float total = 0f;
        int count = values.size();
        for (int i = 0; i < values.size(); i++) {
            float value = values.get(i);
            total += value;
            if (value > maxValue) {
                maxValue = value;
            }
            // Each point gets its neighbour values, and the ends get 0 and a false flag instead.
            // For [2, 4, 6] the middle point gets left 2, right 6 and both flags true, while the
            // first gets left 0 and a false fourth argument.
            float left = i > 0 ? values.get(i - 1) : 0;
            float right = i < values.size() - 1 ? values.get(i + 1) : 0;
            // Missing labels become empty strings, so labels may be shorter than values.
            String label = i < labels.size() ? labels.get(i) : "";
            points.add(new SLineChartListView.ChartPoint(value, left, right, i > 0, i < values.size() - 1, label));
        }
        View emptyView = findViewById(R.id.slib_lc_tv_empty);
        SLineChartListView chartListView = findViewById(R.id.slib_lc_slv_list);

        // With no values the empty view replaces the list, and this branch also keeps the mean
        // below from dividing by zero.
        if (points.size() <= 0 || values.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            chartListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);

            // The mean, not the smallest value, goes into minValue. For [2, 4, 6] that is 4, while
            // maxValue is 6.
            float averageValue = total / count;
            chartListView.itemLimit = lineColumnCount;
            chartListView.minValue = averageValue;
            chartListView.maxValue = maxValue;
            chartListView.decimals = decimalPlaces;
            chartListView.unit = unit;
            chartListView.setLineStrokeWidth(0);
            chartListView.setVisibility(View.VISIBLE);
            chartListView.setData(points);
            // Scrolls to the last value so the newest point is in view.
            chartListView.scrollToPosition(points.size() - 1);
        }
    }
}
