/*
 * Runs a text-entry screen that returns the typed string to whoever launched it. start packs the
 * title, initial content, hint, length limit and line mode into intent extras and launches through
 * the caller's own result mechanism, and onCreate reads them back. The back and done buttons end
 * through cancelInput (result 2) or confirmInput (result 1 with EXTRA_TEXT_INPUT_RESULT). A text
 * watcher keeps the length counter current as the user types.
 */
package com.velsadex.slib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.STextEditor;

import app.dialog.BaseDonateDialog;

import java.util.Objects;

public class STextInputActivity extends SActivityBase {
    public static final int DEFAULT_VALUE = 0;
    public TextView titleView;
    public STextEditor textEditor;
    public TextView countView;
    public int maxLength;

    public static void cancelInput(STextInputActivity activity) {
        activity.setResult(2);
        activity.finish();
    }

    /**
     * Objects.requireNonNull throws a NullPointerException if the editor returns null text. A
     * result of 1 therefore always carries the text extra.
     */
    public static void confirmInput(STextInputActivity activity) {
        Intent intent = new Intent();
        Editable text = activity.textEditor.getText();
        Objects.requireNonNull(text);
        intent.putExtra("EXTRA_TEXT_INPUT_RESULT", text.toString());
        activity.setResult(1, intent);
        activity.finish();
    }

    /**
     * Only an SActivityBase or a BaseDonateDialog can launch this screen. Any other caller returns
     * silently, so nothing starts and the handler is never called. For a dialog, the intent is
     * built from the dialog's getContext().
     */
    public static void start(Object caller, String title, String content, String hint, int maxLength, boolean isMultiLine, ActivityResultHandler handler) {
        Intent i;
        Context context = null;
        if (caller instanceof SActivityBase) {
            context = (SActivityBase) caller;
        } else if (caller instanceof BaseDonateDialog) {
            context = ((BaseDonateDialog) caller).getContext();
        } else {
            return;
        }

        i = new Intent(context, STextInputActivity.class);

        i.putExtra("EXTRA_TITLE", title);
        i.putExtra("EXTRA_CONTENT", content);
        i.putExtra("EXTRA_HINT", hint);
        i.putExtra("EXTRA_MAX_LENGTH", maxLength);
        i.putExtra("EXTRA_MULTI_LINE", isMultiLine);

        if (caller instanceof SActivityBase) {
            ((SActivityBase) caller).launchForResult(i, handler);
        } else if (caller instanceof BaseDonateDialog) {
            ((BaseDonateDialog) caller).launchActivity(i, handler);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenViewId = R.id.slib_tia_lay_password_protect;

        SActivityBase.overrideExitAnimation(STextInputActivity.this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);

        setContentViewInternal(R.layout.slib_activity_text_input, R.id.slib_tia_main_view, DEFAULT_VALUE);

        titleView = findViewById(R.id.slib_tia_tv_title);
        textEditor = findViewById(R.id.slib_tia_ste_text_input);
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCounter();
            }
        });
        countView = findViewById(R.id.slib_tia_tv_count);

        findViewById(R.id.slib_tia_sib_back).setOnClickListener(new TextInputClickListener(STextInputActivity.this, 0));
        findViewById(R.id.slib_tia_sib_done).setOnClickListener(new TextInputClickListener(STextInputActivity.this, 1));

        // Cancel (2) is the default result, so leaving by any path other than the done button
        // reports cancellation.
        setResult(2);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String title = extra.getString("EXTRA_TITLE", "");
            String content = extra.getString("EXTRA_CONTENT", "");
            String hint = extra.getString("EXTRA_HINT", "");
            // A limit of 0 or less, which includes an absent extra, means no length filter and no
            // counter. With no extras at all, the title, text and hint stay empty.
            maxLength = extra.getInt("EXTRA_MAX_LENGTH", DEFAULT_VALUE);
            if (maxLength > 0) {
                textEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            boolean isMultiLine = extra.getBoolean("EXTRA_MULTI_LINE");
            titleView.setText(title);
            textEditor.setText(content);
            textEditor.setHint(hint);
            // In multi-line mode the editor shows one to four lines; otherwise it is forced to a
            // single line.
            if (isMultiLine) {
                textEditor.setMinLines(1);
                textEditor.setMaxLines(4);
                textEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                textEditor.setSingleLine();
                textEditor.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            updateCounter();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(STextInputActivity.this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = textEditor;
        // With no window there is nothing to focus, so the method returns before requesting focus
        // or changing the keyboard mode.
        if (getWindow() == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // keep the soft keyboard visible
        getWindow().setSoftInputMode(5);
    }

    /**
     * Cuts the text to maxLength and shows "(len/max)". Example: with maxLength 5, seven
     * characters become the first five and the counter reads "(5/5)". The setText call fires
     * afterTextChanged again, but that pass finds the length within the limit and only updates the
     * counter, so it does not loop.
     */
    public final void updateCounter() {
        if (maxLength > 0) {
            String content = textEditor.getText().toString();
            int len = content.length();
            if (len > maxLength) {
                content = content.substring(0, maxLength);
                textEditor.setText(content);
            }
            String text = "(" + content.length() + "/" + maxLength + ")";
            countView.setText(text);
        }
    }
}
