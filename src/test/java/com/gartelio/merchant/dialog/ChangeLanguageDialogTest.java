/*
 * Tests ChangeLanguageDialog as opened from the title bar button of SetupActivity. open taps that
 * button, takes the latest dialog and asserts that it is showing. Confirming saves the choice to
 * SharedPrefs and starts ReceivablesActivity in a new, cleared task, and a home screen built from
 * that intent resolves its strings in the chosen language. Cancel and close only dismiss the
 * dialog, saving and starting nothing.
 */
package com.gartelio.merchant.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.SetupActivity;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Language: chosen in the settings' dialog, saved, and the app restarted into the home screen in it. */
public class ChangeLanguageDialogTest extends Screens {

    @Test
    public void chosenLanguageIsSavedAndTheHomeScreenOpensInIt() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ChangeLanguageDialog dialog = open(setup);
        // With no language saved, the system option is the one checked.
        assertEquals(R.id.radioButton_system, ((RadioGroup) dialog.findViewById(R.id.radioGroup_language)).getCheckedRadioButtonId());
        dialog.findViewById(R.id.radioButton_zh).performClick();
        tap(dialog.findViewById(R.id.tv_language_confirm));

        assertFalse(dialog.isShowing());
        // The choice is saved under the key language.
        assertEquals("简体中文", SharedPrefs.getInstance().getString("language"));
        Intent restart = shadowOf(setup).getNextStartedActivity();
        assertEquals(ReceivablesActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags are required exactly, so the old task holding SetupActivity is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        ActivityController<ReceivablesActivity> home = Robolectric.buildActivity(ReceivablesActivity.class, restart).setup();
        // A string read from the new home screen comes out in the chosen language.
        assertEquals("语言", home.get().getString(R.string.moolink_lauge));
        home.destroy();
    }

    @Test
    public void cancelAndCloseOnlyDismiss() {
        SharedPrefs.getInstance().putString("language", "English");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Each button is tried on a fresh dialog from the same setup screen, after a different
        // option has been clicked.
        for (int button : new int[]{R.id.tv_language_cancel, R.id.iv_language_close}) {
            ChangeLanguageDialog dialog = open(setup);
            // A saved English choice is shown checked when the dialog opens.
            assertEquals(R.id.radioButton_english, ((RadioGroup) dialog.findViewById(R.id.radioGroup_language)).getCheckedRadioButtonId());
            dialog.findViewById(R.id.radioButton_zh).performClick();
            tap(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
            assertEquals("English", SharedPrefs.getInstance().getString("language"));
            // Nothing was started, so getNextStartedActivity is null after each button.
            assertNull(shadowOf(setup).getNextStartedActivity());
        }
    }

    private static ChangeLanguageDialog open(SetupActivity setup) {
        tap(setup, R.id.app_common_bar_right_tv);
        ChangeLanguageDialog dialog = (ChangeLanguageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
