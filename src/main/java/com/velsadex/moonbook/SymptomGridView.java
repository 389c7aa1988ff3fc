/*
 * Shows the symptom names in a three-column grid, one SymptomItem per bit index of the symptom
 * mask. The selection limit equals the number of symptom names, so every item can be selected at
 * once. onBindItem sets each cell's text, selected state and text colour from the list item's
 * selected flag.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.list.SListView;

/**
 * Grid of the 22 symptoms of the symptom screen. Any number can be selected; a selected item
 * shows its name highlighted.
 */
public class SymptomGridView extends SListView {
    /**
     * One grid item: the bit index of the symptom in MlRecord.symptom.
     */
    public static class SymptomItem {
        /**
         * Also used to index SymptomFormatter.symptomResIds, so it must be below that array's
         * length.
         */
        public final int index;

        public SymptomItem(int index) {
            this.index = index;
        }
    }

    public SymptomGridView(Context context) {
        this(context, null);
    }

    public SymptomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymptomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void init() {
        setDefaultItemType(R.layout.item_symptom_unit);
    }

    @Override
    public final int getColumnCount() {
        return 3;
    }

    @Override
    public final int getMaxSelectCount() {
        return SymptomFormatter.symptomResIds.length;
    }

    @Override
    public final void onBindItem(View v, ListItem li, String extra) {
        SymptomItem item = li == null ? null : li.getDataAs(SymptomItem.class);
        // A cell whose list item yields no SymptomItem is left as it is.
        if (item == null) {
            return;
        }
        TextView tv = v.findViewById(R.id.item_tv_symptom);
        tv.setText(SymptomFormatter.symptomResIds[item.index]);
        tv.setSelected(li.selected);
        tv.setTextColor(getContext().getColor(li.selected ? R.color.colorSymptomOn : R.color.colorSymptomOff));
    }
}
