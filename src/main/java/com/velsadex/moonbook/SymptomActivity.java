package com.velsadex.moonbook;

import android.os.Bundle;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.list.SListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptoms and colour of one day (EXTRA_DEPOCH). Save stores the record and returns result 1,
 * back returns result 2.
 */
public class SymptomActivity extends SActivityBase {
    /**
     * The colour chips, for colour values 1 (brown) to 4 (pink), and their selection marks.
     */
    public static final int[] colorLayoutIds = {
            R.id.lay_symptom_color1, R.id.lay_symptom_color2, R.id.lay_symptom_color3, R.id.lay_symptom_color4
    };
    public static final int[] colorSelIds = {
            R.id.iv_symptom_color1_sel, R.id.iv_symptom_color2_sel, R.id.iv_symptom_color3_sel, R.id.iv_symptom_color4_sel
    };

    public MlRecord record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewInternal(R.layout.activity_symptom, R.id.lay_symptom_main, 0);
        setResult(2);

        int depoch = getIntent().getIntExtra("EXTRA_DEPOCH", -16777216);
        int status = getIntent().getIntExtra("EXTRA_STATUS", 0);
        MlRecord stored = CycleStore.getInstance(this).getRecord(depoch);
        // A copy: only save puts it into the store, back leaves the day as it was.
        record = stored != null ? new MlRecord(stored) : new MlRecord(depoch);
        // The flow colour is asked for on period days only (status 1 and 2).
        findViewById(R.id.lay_symptom_colors).setVisibility(status == 1 || status == 2 || record.isPeriod() ? View.VISIBLE : View.GONE);

        findViewById(R.id.sib_symptom_back).setOnClickListener(new SymptomClickListener(this, 0));
        findViewById(R.id.sib_symptom_save).setOnClickListener(new SymptomClickListener(this, 1));
        for (int i = 0; i < colorLayoutIds.length; i++) {
            findViewById(colorLayoutIds[i]).setOnClickListener(new ChoiceClickListener(i + 1, 1, this));
        }

        SymptomGridView grid = findViewById(R.id.sgv_symptom_grid);
        List<SListView.ListItem> items = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < SymptomFormatter.symptomResIds.length; i++) {
            items.add(new SListView.ListItem(new SymptomGridView.SymptomItem(i)));
            if ((record.symptom & (1L << i)) != 0) {
                selected.add(i);
            }
        }
        grid.setItems(items);
        grid.setSelected(selected);
        grid.setItemClickCallback(new SymptomGridCallback(this));
        updateViews();
    }

    /**
     * Shows the mark of the chosen colour.
     */
    public final void updateViews() {
        for (int i = 0; i < colorSelIds.length; i++) {
            findViewById(colorSelIds[i]).setVisibility(record.color == i + 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
