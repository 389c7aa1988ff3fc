/*
 * Tracks an STextEditor's focus in its focused flag. The keyboard is hidden only when focus is
 * lost after it had been held, so a repeated loss event does not hide it again.
 */
package app.overlay;

import android.view.View;

import com.velsadex.slib.widget.STextEditor;

public final class EditorFocusListener implements View.OnFocusChangeListener {
    public final STextEditor editor;

    public EditorFocusListener(STextEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        STextEditor textEditor = editor;
        if (!hasFocus && textEditor.focused) {
            textEditor.hideKeyboard();
        }
        textEditor.focused = hasFocus;
    }
}
