/*
 * Builds a dialog-style prompt overlay inside a parent view group, or inside an activity's decor
 * view. The overlay has an optional title, an optional description and up to two answer buttons.
 * bindParent loads the colours and resets the answers to OK and Cancel, and setAnswers replaces
 * them. show inflates the overlay once, restyles it on every call and hides empty answers. dismiss
 * removes the overlay and passes result to callback, so setAnswers and callback belong between
 * construction and dismissal.
 */
package app.overlay;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.STextButton;

import app.util.DelayedRunnable;
import app.gallery.listener.LayoutChangeListener;
import app.net2.DisplayUtils;

import java.util.Arrays;

public class PromptWindow {
    public static final int[] layoutIds = {
        R.layout.slib_lay_prompt_window, R.layout.slib_lay_prompt_window_vertical
    };
    /**
     * Half a dp converted to pixels once, when the class loads; it is the stroke width of the
     * answer backgrounds.
     */
    public static final int strokeWidth = DisplayUtils.dpToPx(.5f);

    public ViewGroup parent;
    public RelativeLayout layout;
    public ViewGroup promptLayout;
    public ImageView picView;
    public TextView titleView, descView;

    /**
     * Reset to 0 by bindParent and by show, and handed to callback on dismiss.
     */
    public int result;
    public IndexCallback callback;

    public int titleColor, descColor, highlightColor, dimmedColor, bgColor, strokeColor;
    public int answerCount;
    public final STextButton[] answerButtons = new STextButton[2];
    public final RelativeLayout[] answerLayouts = new RelativeLayout[2];
    public int selected = 0;
    /**
     * Slots 0 and 1 hold the two answers; an empty string marks an unused slot, which show hides.
     */
    public final String[] answerTexts = new String[2];
    public final int[] answerTypes = new int[2];
    /**
     * True when the prompt had no height yet at the end of show.
     */
    public boolean needsPosition = true;

    public PromptWindow(ViewGroup parent) {
        bindParent(parent);
    }

    public PromptWindow(SActivityBase act) {
        bindParent((ViewGroup) act.getWindow().getDecorView());
    }

    /**
     * Returns without calling callback when there is no parent or the overlay is already removed,
     * so callback fires at most once for each overlay that show adds.
     */
    public final void dismiss() {
        if (parent == null) {
            return;
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
            parent.removeView(layout);
            layout = null;
        } else {
            return;
        }

        if (callback != null) {
            callback.onIndexSelected(result);
        }
    }

    /**
     * With a null parent, only result and the answer texts are reset, and the texts become empty.
     * Colours and answerCount keep their previous values.
     */
    public final void bindParent(ViewGroup parent) {
        this.parent = parent;

        result = 0;

        Arrays.fill(answerTexts, "");

        if (this.parent != null) {
            titleColor = this.parent.getContext().getColor(R.color.colorPromptTitleText);
            descColor = this.parent.getContext().getColor(R.color.colorPromptDescText);
            highlightColor = this.parent.getContext().getColor(R.color.colorPromptHighlightText);
            dimmedColor = this.parent.getContext().getColor(R.color.colorPromptDimmedText);
            bgColor = this.parent.getContext().getColor(R.color.colorPromptDefaultBg);
            strokeColor = this.parent.getContext().getColor(R.color.colorPromptBgStroke);

            answerTexts[0] = this.parent.getResources().getString(R.string.slib_ok);
            answerTypes[0] = 0;
            answerTexts[1] = this.parent.getResources().getString(R.string.slib_cancel);
            answerTypes[1] = 1;

            answerCount = 2;
        }
    }

    /**
     * Packs the non-empty answers to the front and counts them. For example, answer1 empty and
     * answer2 "Cancel" with type 1 give slot 0 "Cancel" with type 1, a count of 1, and an emptied
     * slot 1.
     */
    public final void setAnswers(int answer1Type, int answer2Type, String answer1, String answer2) {
        int count = 0;

        answerTypes[0] = answer1Type;
        if (answer1 != null && !answer1.isEmpty()) {
            answerTexts[count] = answer1;
            count++;
        }

        // The second type goes into whichever slot the second text lands in, so it overwrites the
        // first type when answer1 was empty.
        answerTypes[count] = answer2Type;
        if (answer2 != null && !answer2.isEmpty()) {
            answerTexts[count] = answer2;
            count++;
        }

        this.answerCount = count;
        // Unused answer slots stay empty so their buttons are hidden
        for (int i = count; i < 2; i++) {
            answerTexts[i] = "";
        }
    }

    /**
     * When parent is null, the only effect is resetting result.
     */
    public final void show(String title, String desc) {
        result = 0;

        if (parent == null) {
            return;
        }

        selected = 0;

        // The overlay is created and added to the parent only once; later calls reuse it and look
        // up its views again.
        if (layout == null) {
            layout = new RelativeLayout(parent.getContext());
            parent.addView(layout);

            View.inflate(parent.getContext(), layoutIds[0], layout);
            // Root clicks go to ZoomClickListener with mode 0; the answer buttons below use modes
            // 1 and 2.
            layout.findViewById(R.id.slib_lay_prompt_window).setOnClickListener(new ZoomClickListener(this, 0));
        }

        promptLayout = layout.findViewById(R.id.slib_pmt_lay_prompt);
        picView = layout.findViewById(R.id.slib_pmt_iv_pic);
        titleView = layout.findViewById(R.id.slib_pmt_tv_title);
        descView = layout.findViewById(R.id.slib_pmt_tv_desc);

        // A null or empty title or description sets its view to GONE, so it takes no space.
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setGravity(Gravity.CENTER);
        }

        if (desc == null || desc.isEmpty()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
        }

        titleView.setText(title);
        descView.setText(desc);

        // The answer buttons get new listeners on every show.
        answerButtons[0] = layout.findViewById(R.id.slib_pmt_stb_answer1);
        answerButtons[0].setOnClickListener(new ZoomClickListener(this, 1));
        answerLayouts[0] = layout.findViewById(R.id.slib_pmt_lay_answer1);
        answerButtons[1] = layout.findViewById(R.id.slib_pmt_stb_answer2);
        answerButtons[1].setOnClickListener(new ZoomClickListener(this, 2));
        answerLayouts[1] = layout.findViewById(R.id.slib_pmt_lay_answer2);

        layout.setVisibility(View.VISIBLE);

        titleView.setTextColor(titleColor);
        descView.setTextColor(descColor);
        for (STextButton b : answerButtons) {
            b.setTextColor(highlightColor);
        }

        // The prompt's background must be a GradientDrawable; it is recoloured in place and given
        // no stroke.
        GradientDrawable bg = (GradientDrawable) promptLayout.getBackground();
        bg.setColor(bgColor);
        picView.setVisibility(View.INVISIBLE);
        bg.setStroke(0, strokeColor);
        promptLayout.setBackground(bg);

        for (int i = 0; i < 2; i++) {
            // An empty text hides both the button and its container.
            if (answerTexts[i].isEmpty()) {
                answerButtons[i].setVisibility(View.GONE);
                if (answerLayouts[i] != null) {
                    answerLayouts[i].setVisibility(View.GONE);
                }
                continue;
            }

            // Any type other than 1 is shown as a highlighted answer
            int answerType = (answerTypes[i] != 1) ? 0 : 1;

            answerButtons[i].setText(answerTexts[i]);
            if (answerType == 0) {
                if (selected == 1) {
                    answerButtons[i].setTextColor(parent.getContext().getColor(R.color.colorPromptHighlightText));
                } else {
                    answerButtons[i].setTextColor(highlightColor);
                }
            } else {
                if (selected == 1) {
                    answerButtons[i].setTextColor(parent.getContext().getColor(R.color.colorPromptDimmedText));
                } else {
                    answerButtons[i].setTextColor(dimmedColor);
                }
            }
            answerButtons[i].setVisibility(View.VISIBLE);

            // Highlighted answers get a background filled with the highlight colour. Other answers
            // keep the window colour with a dimmed outline. Both use a stroke strokeWidth wide.
            if (answerLayouts[i] != null) {
                answerLayouts[i].setVisibility(View.VISIBLE);
                GradientDrawable answerBg = (GradientDrawable) answerLayouts[i].getBackground();
                int sw = strokeWidth;
                if (answerType == 0) {
                    answerBg.setColor(highlightColor);
                    answerBg.setStroke(sw, highlightColor);
                } else {
                    answerBg.setColor(bgColor);
                    answerBg.setStroke(sw, dimmedColor);
                }
                answerLayouts[i].setBackground(answerBg);
            }
        }

        layout.post(new DelayedRunnable(this, 23));
        // Evaluated right after show, so it is true when the prompt has not been laid out yet. The
        // posted runnable and the layout listener receive this window with modes 23 and 9.
        needsPosition = promptLayout.getHeight() <= 0;
        promptLayout.addOnLayoutChangeListener(new LayoutChangeListener(this, 9));
    }
}
