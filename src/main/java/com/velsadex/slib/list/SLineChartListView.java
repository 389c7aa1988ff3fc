/*
 * Shows one line-chart point per list row. onBindItem sets each row's width from the list width
 * and itemLimit. It then copies the shared range, text size, unit, decimals and stroke width into
 * the row's SLineChartUnitView, together with the point's own value and its neighbours' values,
 * and finally sets the text label. The neighbour values let each unit draw lines toward the
 * adjacent points, so the rows join into one line.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.net2.DisplayUtils;

import com.velsadex.moonbook.R;

public class SLineChartListView extends SListView {
    public float minValue;
    public float maxValue;
    public int textSize;
    public String unit;
    public int decimals;
    /**
     * If itemLimit is 0 or the list has no width yet, every row is given a width of 0.
     */
    public int itemLimit;
    public float lineStrokeWidth = 0;

    public SLineChartListView(Context context) {
        this(context, null);
    }

    public SLineChartListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLineChartListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLineStrokeWidth(float lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
    }

    @Override
    public final int getMaxSelectCount() {
        return 0;
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.slib_item_line_chart);
    }

    @Override
    public final void onBindItem(View itemView, ListItem item, String cmd) {
        final ChartPoint chartPoint = item == null ? null : item.getDataAs(ChartPoint.class);
        if (chartPoint == null) {
            return;
        }

        float value = chartPoint.value;
        float leftValue = chartPoint.leftValue;
        float rightValue = chartPoint.rightValue;
        String text = chartPoint.label;
        boolean hasLeft = chartPoint.hasLeft;
        boolean hasRight = chartPoint.hasRight;

        // For example, a width of 1000 with itemLimit 5 and 8 items gives pageNum 5, then 6 units
        // and an itemWidth of 166. A row missing a neighbour grows to 166 + 83 = 249.
        int width = getWidth();
        int itemWidth = 0;
        if (width > 0 && itemLimit > 0) {
            int pageNum = getItemListSize() <= itemLimit ? getItemListSize() : itemLimit;
            // The extra unit pays for the two edge rows, which are half a unit wider each, so n
            // visible rows fill n + 1 units. A single row gets the whole width.
            pageNum = pageNum > 1 ? pageNum + 1 : pageNum;
            itemWidth = width / pageNum;
            // edge items get half a unit more room
            if (pageNum > 1 && (!hasLeft || !hasRight)) {
                itemWidth = itemWidth + itemWidth / 2;
            }
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        itemView.setLayoutParams(params);

        SLineChartUnitView lcuv = itemView.findViewById(R.id.item_cuv_unit);
        // Only the updateLabel call made after value is assigned produces this point's label; the
        // earlier one uses the value left from the previous bind.
        lcuv.setLineStrokeWidth(lineStrokeWidth);
        lcuv.minValue = minValue;
        lcuv.maxValue = maxValue;
        lcuv.invalidate();
        lcuv.decimals = decimals;
        lcuv.textSize = textSize;
        // A text size of 0 or less falls back to 10 dp on the unit view, while tvLab keeps its
        // layout size because of the check below.
        if (textSize <= 0) {
            lcuv.textSize = 10;
        }
        lcuv.textPaint.setTextSize(DisplayUtils.dpToPxFloat(lcuv.textSize));
        lcuv.unit = unit;
        lcuv.updateLabel();
        lcuv.invalidate();
        lcuv.value = value;
        lcuv.leftValue = leftValue;
        lcuv.rightValue = rightValue;
        lcuv.hasLeft = hasLeft;
        lcuv.hasRight = hasRight;
        lcuv.updateLabel();
        lcuv.invalidate();

        TextView tvLab = itemView.findViewById(R.id.item_tv_lab);
        // The padding centres the label under the point. The unit draws the point at one third of
        // the width when only the left neighbour exists, and at two thirds when only the right
        // neighbour exists.
        if (hasLeft && !hasRight) {
            tvLab.setPaddingRelative(0, 0, itemWidth / 3, 0);
        } else if (!hasLeft && hasRight) {
            tvLab.setPaddingRelative(itemWidth / 3, 0, 0, 0);
        } else {
            tvLab.setPadding(0, 0, 0, 0);
        }
        if (textSize > 0) {
            tvLab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        tvLab.setText(text == null ? "" : text);
    }

    /**
     * leftValue and rightValue are drawn only when hasLeft and hasRight, respectively, are true.
     */
    public static class ChartPoint {
        public final float value;
        public final float leftValue;
        public final float rightValue;
        public final boolean hasLeft;
        public final boolean hasRight;
        public final String label;

        public ChartPoint(float value, float leftValue, float rightValue, boolean hasLeft, boolean hasRight, String label) {
            this.value = value;
            this.leftValue = leftValue;
            this.rightValue = rightValue;
            this.hasLeft = hasLeft;
            this.hasRight = hasRight;
            this.label = label;
        }
    }
}
