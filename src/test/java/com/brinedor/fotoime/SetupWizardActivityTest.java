/*
 * Checks the setup wizard launched the way the launcher would, in each keyboard state ImeState can
 * fake: not enabled, enabled but not current, and both. Step one opens the system input-method
 * settings together with SetupStep1Activity, step two shows a toast naming the keyboard, and once
 * the keyboard is enabled and current the wizard starts MainActivity and finishes. Separate tests
 * cover the privacy link and the step-one dialog's button.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    /**
     * Also asserts that the package's launch intent resolves to the wizard, so these tests fail if
     * the launcher entry points elsewhere.
     */
    private static SetupWizardActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SetupWizardActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SetupWizardActivity.class, launch).setup().get();
    }

    @Test
    public void notEnabled_stepOneOpensImeSettingsAndDialog_thenHandsOverOnceEnabledAndCurrent() {
        ImeState.set(false, false);
        SetupWizardActivity wizard = startFromLauncher();
        Button first = wizard.findViewById(R.id.btn_foto_activity_main_first_setp);
        assertTrue(first.isEnabled());
        // Only the step matching the keyboard's state is enabled: here step one, since the
        // keyboard is not enabled yet.
        assertFalse(wizard.findViewById(R.id.btn_foto_activity_main_second_setp).isEnabled());
        assertEquals(wizard.getString(R.string.index_firststep_text, wizard.getString(R.string.english_ime_name)),
                ((TextView) wizard.findViewById(R.id.first_tv)).getText().toString());

        first.performClick();
        Set<String> started = new HashSet<>();
        // Drains every started activity; order is not checked, so each is recorded in a set by
        // class name for explicit intents and by action for implicit ones.
        for (Intent i; (i = shadowOf(wizard).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        assertEquals(new HashSet<>(Arrays.asList(Settings.ACTION_INPUT_METHOD_SETTINGS,
                SetupStep1Activity.class.getName())), started);

        // Back from the system settings with the keyboard enabled and chosen.
        ImeState.set(true, true);
        // Gaining window focus is the event checked on return; with the keyboard now enabled and
        // current the wizard starts the main screen.
        wizard.onWindowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void enabledNotCurrent_stepTwoOpensPickerWithToast() {
        ImeState.set(true, false);
        SetupWizardActivity wizard = startFromLauncher();
        // Enabled but not current leaves step one disabled and step two enabled.
        assertFalse(wizard.findViewById(R.id.btn_foto_activity_main_first_setp).isEnabled());
        Button second = wizard.findViewById(R.id.btn_foto_activity_main_second_setp);
        assertTrue(second.isEnabled());
        second.performClick();
        assertEquals(wizard.getString(R.string.switch_to_Keyboard, wizard.getString(R.string.english_ime_name)),
                ShadowToast.getTextOfLatestToast());
        // The step-two path keeps the wizard open.
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void enabledAndCurrent_opensMainActivityAtOnce() {
        ImeState.set(true, true);
        SetupWizardActivity wizard = startFromLauncher();
        // In this state the hand-over happens during setup itself, with no click.
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void privacyLinkOpens() {
        ImeState.set(false, false);
        SetupWizardActivity wizard = startFromLauncher();
        wizard.findViewById(R.id.userprotocol_tv).performClick();
        Intent view = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the link's path is checked, not its host.
        assertTrue(view.getDataString().endsWith("/privacy.html"));
    }

    @Test
    public void stepOneDialogNamesTheKeyboardAndItsButtonFinishes() {
        Activity step1 = Robolectric.buildActivity(SetupStep1Activity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(step1.getString(R.string.enable_keyboard, step1.getString(R.string.english_ime_name)),
                ((TextView) dialog.findViewById(R.id.foto_wizard_title)).getText().toString());
        dialog.findViewById(R.id.foto_wizard_enable_bt).performClick();
        // Idling runs any work the button posted before the finishing check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(step1.isFinishing());
    }
}
