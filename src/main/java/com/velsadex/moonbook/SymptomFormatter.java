/*
 * Turns a symptom bitmask into a comma-separated list of localized names, bit i selecting
 * symptomResIds[i].
 */
package com.velsadex.moonbook;

import android.content.Context;

public class SymptomFormatter {
    public static final int[] symptomResIds = new int[] {
            R.string.symptom1, R.string.symptom2, R.string.symptom3, R.string.symptom4, R.string.symptom5,
            R.string.symptom6, R.string.symptom7, R.string.symptom8, R.string.symptom9, R.string.symptom10,
            R.string.symptom11, R.string.symptom12, R.string.symptom13, R.string.symptom14, R.string.symptom15,
            R.string.symptom16, R.string.symptom17, R.string.symptom18, R.string.symptom19, R.string.symptom20,
            R.string.symptom21, R.string.symptom22};

    public static String formatSymptoms(Context context, long symptoms) {
        StringBuilder symptomsText = new StringBuilder();
        for (int i = 0; i < symptomResIds.length; i++) {
            if (i >= 0 && i < symptomResIds.length) { // 有效范围
                // Example: symptoms 5 has bits 0 and 2 set, giving the symptom1 and symptom3
                // strings; bits 22 and above are never read, and 0 yields an empty string.
                boolean selected = (symptoms & (1L << i)) != 0; // 检查位
                if (selected) {
                    // 如果症状已被选
                    if (symptomsText.length() > 0) {
                        symptomsText.append(","); // 添加逗号
                    }
                    symptomsText.append(context.getString(symptomResIds[i])); // 添加症状文本
                }
            }
        }
        return symptomsText.toString();
    }
}
