/*
 * Robolectric tests that build the text input activity from an intent with title, content, hint,
 * length limit and multi-line extras, then check what it shows and the result it finishes with.
 * The stub server is started once for the class and shared by both tests, and each test builds its
 * own activity through open.
 */
package com.velsadex.slib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.velsadex.moonbook.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.MoonbookServer;

/** The text input screen (a plain SActivityBase screen): shows its extras and returns the text. */
@RunWith(RobolectricTestRunner.class)
public class STextInputActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    private STextInputActivity open(String content, int maxLength) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STextInputActivity.class)
                .putExtra("EXTRA_TITLE", "Note")
                .putExtra("EXTRA_CONTENT", content)
                .putExtra("EXTRA_HINT", "Write here")
                .putExtra("EXTRA_MAX_LENGTH", maxLength)
                .putExtra("EXTRA_MULTI_LINE", true);
        // setup() takes the activity through create, start and resume, so its views are filled
        // before any assertion reads them.
        return Robolectric.buildActivity(STextInputActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheExtrasAndConfirmReturnsTheText() {
        STextInputActivity activity = open("cramps", 100);
        assertEquals("Note", activity.titleView.getText().toString());
        assertEquals("cramps", activity.textEditor.getText().toString());
        // The counter reads as current length over limit: "cramps" has 6 characters against a
        // limit of 100.
        assertEquals("(6/100)", activity.countView.getText().toString());

        // The text is changed after launch, so the returned text must come from the editor and not
        // from the content extra.
        activity.textEditor.setText("cramps and headache");
        activity.findViewById(R.id.slib_tia_sib_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Confirm is expected to give raw result code 1, and back gives 2 in the other test.
        assertEquals(1, shadow.getResultCode());
        assertEquals("cramps and headache", shadow.getResultIntent().getStringExtra("EXTRA_TEXT_INPUT_RESULT"));
    }

    @Test
    public void textOverTheLimitIsCutAndBackCancels() {
        STextInputActivity activity = open("abcdefgh", 5);
        // An 8-character content with a limit of 5 keeps only its first five characters.
        assertEquals("abcde", activity.textEditor.getText().toString());
        activity.findViewById(R.id.slib_tia_sib_back).performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
