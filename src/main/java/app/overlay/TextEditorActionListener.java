/*
 * Handles the keyboard's Done action for an STextEditor by hiding the keyboard and consuming the
 * event. Any other action returns false, so default handling goes ahead.
 */
package app.overlay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velsadex.slib.widget.STextEditor;

public final class TextEditorActionListener implements TextView.OnEditorActionListener {
    public final STextEditor editor;

    public TextEditorActionListener(STextEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            editor.hideKeyboard();
            return true;
        }

        return false;
    }
}
