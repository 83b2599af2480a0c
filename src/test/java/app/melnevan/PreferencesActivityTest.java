/*
 * Walks from the main screen to the preferences screen and back. The preferences button's start
 * intent is replayed into a new PreferencesActivity, where the spinner choices and the help toggle
 * are checked. After returning, the main screen's labels and the square wave sound are checked.
 * The finally block restores the channel mode and cutoff index on the main screen's engine to the
 * values asserted at the start, whether or not an assertion failed.
 */
package app.melnevan;

import static app.melnevan.StartTest.launch;
import static app.melnevan.StartTest.reveal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import thmn.melnevan.free.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodingSoundPool.class)
public class PreferencesActivityTest {

    @Test
    public void choicesReachTheMainScreenAndHelpToggles() throws Exception {
        ActivityController<WaveActivity> wave = launch();
        WaveActivity activity = reveal(wave.get());
        activity.prefsBtn.performClick();
        // Robolectric only records the start request. The intent it recorded is taken here and
        // built into an activity by hand below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The main screen is paused and stopped, as when another activity covers it, before the
        // preferences screen is created.
        wave.pause().stop();
        ActivityController<PreferencesActivity> prefsController = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
        PreferencesActivity prefs = prefsController.get();
        try {
            assertEquals(0, prefs.channelOneModeSpinner.getSelectedItemPosition());
            // Position 4 matches the cutoff index 4 that the finally block restores.
            // WaveActivityTest pairs that index with the "20 kHz" label.
            assertEquals(4, prefs.imageMaxFreqModeSpinner.getSelectedItemPosition());

            prefs.channelOneModeSpinner.setSelection(1);
            prefs.imageMaxFreqModeSpinner.setSelection(2);
            // Runs the main-looper queue, so the spinners' selection callbacks, which Android
            // posts rather than calls at once, have run before anything reads the choices.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Square wave", prefs.channelOneModeSpinner.getSelectedItem());
            assertEquals("5000 Hz", prefs.imageMaxFreqModeSpinner.getSelectedItem());

            prefs.helpButton.performClick();
            assertEquals(View.VISIBLE, prefs.helpScrollView.getVisibility());
            assertEquals(View.INVISIBLE, prefs.prefsScrollView.getVisibility());
            prefs.helpButton.performClick();
            assertEquals(View.INVISIBLE, prefs.helpScrollView.getVisibility());
            assertEquals(View.VISIBLE, prefs.prefsScrollView.getVisibility());

            // Follows the order Android uses when going back: the leaving screen pauses, the
            // returning screen restarts and resumes, and then the leaving screen stops and is
            // destroyed.
            prefsController.pause();
            wave.restart().resume();
            prefsController.stop().destroy();
            assertEquals(activity.getString(R.string.channel_1_mode_1), activity.soundOneIndicator.getText().toString());
            // Cutoff choice 2 reads "5000 Hz" on the preferences spinner and "5 kHz" on the main
            // screen.
            assertEquals("5 kHz", activity.imageMaxFreqTv.getText().toString());

            activity.freqOneEt.setText("440");
            activity.soundOnePlayImageBtn.performClick();
            // With channel one in square wave mode, 440 Hz plays the sq625 sample, as a single
            // playback.
            assertEquals(1, DecodingSoundPool.sounding(R.raw.sq625).size());
        } finally {
            activity.engine.setChannelMode(1, 0);
            activity.engine.setCutoffIndex(4);
            wave.pause().stop().destroy();
        }
    }
}
