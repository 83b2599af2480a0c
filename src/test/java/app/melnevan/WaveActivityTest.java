/*
 * Drives the main screen's sound channels through their three inputs, namely the play buttons,
 * touches on the sound image and direct engine calls, and checks the results through
 * DecodingSoundPool: which sample sounds, at what rate, and how many playbacks exist. Each test
 * starts the app with start(), and close() tears it down only if an activity and its engine exist.
 * The expected numbers rest on five bands, each with its own sample, that start at 19.53125,
 * 78.125, 312.5, 1250 and 5000 Hz. Within a band the rate is (f - edge) / (3 * edge) * 1.5 + 0.5,
 * so a band's lower edge plays at 0.5 and its upper edge, four times the lower, at 2.0.
 */
package app.melnevan;

import static app.melnevan.StartTest.launch;
import static app.melnevan.StartTest.reveal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.time.Duration;
import java.util.List;

import thmn.melnevan.free.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodingSoundPool.class)
public class WaveActivityTest {
    private ActivityController<WaveActivity> controller;
    private WaveActivity activity;

    private WaveActivity start() throws Exception {
        controller = launch();
        return activity = reveal(controller.get());
    }

    @After
    public void close() {
        // A test that failed before the engine existed has nothing to tear down.
        if (activity != null && activity.engine != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Asserts that resId has exactly one playback and that nothing else sounds at all, then
     * returns that playback.
     */
    private static Playback only(int resId) {
        List<Playback> playbacks = DecodingSoundPool.sounding(resId);
        assertEquals(1, playbacks.size());
        assertEquals(1, DecodingSoundPool.soundingCount());
        return playbacks.get(0);
    }

    private void assertButton(ImageButton button, int colorId, int drawableId) {
        // Reads the colour from the background, so the cast requires the button's background to be
        // a ColorDrawable.
        assertEquals(activity.getColor(colorId), ((ColorDrawable) button.getBackground()).getColor());
        // Identifies the icon by the resource it was created from.
        assertEquals(drawableId, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private static float shown(TextView label) {
        return Float.parseFloat(label.getText().toString());
    }

    /** x values per pointer id 0, 1, ... */
    private void touch(int action, int actionIndex, float... xs) {
        // Pointer i gets id i, x value xs[i] and y value 10. actionIndex is shifted into the
        // pointer index bits, so ACTION_POINTER_DOWN with index 1 means the second finger went
        // down.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 10;
        }
        long now = SystemClock.uptimeMillis();
        // Dispatched straight to the sound image, with meta and button state 0, both precisions 1,
        // and device, edge flags, source and flags all 0.
        activity.soundImageView.dispatchTouchEvent(MotionEvent.obtain(now, now,
                action | (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private float frequencyAt(float x) {
        // Maps x linearly from 19.53125 Hz at the left edge to 20000 Hz at the right edge. For
        // example, x = width / 2 gives 19.53125 + 19980.46875 / 2 = 10009.765625 Hz.
        return 19.53125f + (20000.0f - 19.53125f) * x / activity.soundImageView.getWidth();
    }

    @Test
    public void playButtonPlaysTypedFrequencyThenStops() throws Exception {
        start();
        activity.freqOneEt.setText("440");
        activity.soundOnePlayImageBtn.performClick();

        Playback playback = only(R.raw.sin625);
        // 440 Hz lies in the band starting at 312.5 Hz: (440 - 312.5) / 937.5 = 0.136, and 0.136 *
        // 1.5 + 0.5 gives a rate of about 0.704.
        assertEquals((440 - 312.5f) / 937.5f * 1.5f + 0.5f, playback.rate, 1e-4);
        // A loop value of -1 makes the sample repeat until it is stopped.
        assertEquals(-1, playback.loop);
        assertEquals("440.00", activity.soundOneFreqTv.getText().toString());
        assertButton(activity.soundOnePlayImageBtn, R.color.colorAccent, R.drawable.ic_pause);

        activity.soundOnePlayImageBtn.performClick();
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertEquals("0.00", activity.soundOneFreqTv.getText().toString());
        assertButton(activity.soundOnePlayImageBtn, R.color.colorPrimaryDark, R.drawable.ic_play_arrow);

        // The stopped player was replaced by one still loading: the next play waits for its load.
        activity.soundOnePlayImageBtn.performClick();
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertEquals(1, DecodingSoundPool.decodeAll());
        assertEquals(playback, only(R.raw.sin625));
    }

    @Test
    public void playButtonClampsAndIgnoresAFieldWithNoNumber() throws Exception {
        start();
        // Channel two is idle and its field is untouched, and "." contains no number, so neither
        // click starts a sound and both buttons stay idle.
        activity.soundTwoPlayImageBtn.performClick();
        activity.freqOneEt.setText(".");
        activity.soundOnePlayImageBtn.performClick();
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertButton(activity.soundTwoPlayImageBtn, R.color.colorPrimaryDark, R.drawable.ic_play_arrow);
        assertButton(activity.soundOnePlayImageBtn, R.color.colorPrimaryDark, R.drawable.ic_play_arrow);

        // 5 Hz is below the 19.53125 Hz floor, so the field is rewritten to the floor shown with
        // two decimals, and the lowest band plays at its base rate of 0.5.
        activity.freqTwoEt.setText("5");
        activity.soundTwoPlayImageBtn.performClick();
        assertEquals("19.53", activity.freqTwoEt.getText().toString());
        assertEquals(0.5f, only(R.raw.sin39c0625).rate, 1e-6);
        assertEquals("19.53", activity.soundTwoFreqTv.getText().toString());

        // 25000 is clamped to 20000, which lies above every band, so channel three adds no
        // playback. The single sound counted is channel two's.
        activity.freqThreeEt.setText("25000");
        activity.soundThreePlayImageBtn.performClick();
        assertEquals("20000.00", activity.freqThreeEt.getText().toString());
        assertEquals(1, DecodingSoundPool.soundingCount());
    }

    @Test
    public void fingersPlayRetuneAndStop() throws Exception {
        start();
        // Layout has run by now, so the width is real, and frequencyAt divides by it.
        float width = activity.soundImageView.getWidth();
        assertTrue(width > 0);

        // x = width / 4 maps to 19.53125 + 4995.1171875 = 5014.6484375 Hz, just inside the band
        // starting at 5000 Hz, so sin10000 sounds.
        touch(MotionEvent.ACTION_DOWN, 0, width / 4);
        only(R.raw.sin10000);
        assertEquals(frequencyAt(width / 4), shown(activity.soundOneFreqTv), 0.01f);

        // The second finger takes channel two, while the first finger keeps channel one.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, width / 4, 3);
        assertEquals(1, DecodingSoundPool.sounding(R.raw.sin156c25).size());
        assertEquals(frequencyAt(3), shown(activity.soundTwoFreqTv), 0.01f);

        // Moving the first finger retunes its running stream instead of adding a playback, so two
        // playbacks remain. At about 10009.77 Hz the rate is (10009.77 - 5000) / 15000 * 1.5 +
        // 0.5, which is about 1.001.
        touch(MotionEvent.ACTION_MOVE, 0, width / 2, 3);
        assertEquals(frequencyAt(width / 2), shown(activity.soundOneFreqTv), 0.01f);
        assertEquals((frequencyAt(width / 2) - 5000) / 15000 * 1.5f + 0.5f,
                DecodingSoundPool.streamRates(R.raw.sin10000).get(0), 1e-4);
        assertEquals(2, DecodingSoundPool.soundingCount());

        // Lifting the second finger stops channel two only. Channel one's sample keeps sounding.
        touch(MotionEvent.ACTION_POINTER_UP, 1, width / 2, 3);
        only(R.raw.sin10000);
        assertEquals("0.00", activity.soundTwoFreqTv.getText().toString());

        touch(MotionEvent.ACTION_UP, 0, width / 2);
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertEquals("0.00", activity.soundOneFreqTv.getText().toString());
    }

    @Test
    public void eachFingerIsKeptInsideTheViewByItsOwnPosition() throws Exception {
        start();
        float width = activity.soundImageView.getWidth();
        touch(MotionEvent.ACTION_DOWN, 0, width / 4);
        // The first finger moves 50 px past the right edge.
        touch(MotionEvent.ACTION_MOVE, 0, width + 50);

        // The second finger's frequency comes from its own x position, not from the first finger's
        // position outside the view.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, width + 50, width / 4);
        assertEquals(frequencyAt(width / 4), shown(activity.soundTwoFreqTv), 0.01f);

        // A move event carries every pointer, so the second finger's new x value of 3 is picked up
        // even though the action index is 0.
        touch(MotionEvent.ACTION_MOVE, 0, width + 50, 3);
        assertEquals(frequencyAt(3), shown(activity.soundTwoFreqTv), 0.01f);
        assertEquals(1, DecodingSoundPool.sounding(R.raw.sin156c25).size());
    }

    @Test
    public void aChannelStartedByItsButtonRefusesTouches() throws Exception {
        start();
        activity.freqOneEt.setText("440");
        activity.soundOnePlayImageBtn.performClick();

        // Channel one is held by its button, so the finger takes channel two, and channel one
        // still shows 440.00.
        touch(MotionEvent.ACTION_DOWN, 0, 3);
        assertEquals("440.00", activity.soundOneFreqTv.getText().toString());
        assertEquals(frequencyAt(3), shown(activity.soundTwoFreqTv), 0.01f);

        // Lifting the finger stops only its own channel. The sin625 sample started by the button
        // keeps sounding.
        touch(MotionEvent.ACTION_UP, 0, 3);
        only(R.raw.sin625);
        assertEquals("0.00", activity.soundTwoFreqTv.getText().toString());
    }

    @Test
    public void eachBandStartsAtItsLowerEdgeAndTheRangeEndsBelow20000() throws Exception {
        WaveformPlayer engine = start().engine;
        // Each lower edge is four times the one before, and each is paired with that band's
        // sample.
        float[] edges = {19.53125f, 78.125f, 312.5f, 1250.0f, 5000.0f};
        int[] sines = {R.raw.sin39c0625, R.raw.sin156c25, R.raw.sin625, R.raw.sin2500, R.raw.sin10000};
        for (int band = 0; band < 5; band++) {
            engine.setChannelFrequency(1, edges[band], 0);
            assertEquals(0.5f, only(sines[band]).rate, 1e-6);
            // Restarting between bands lets the next only() find a single playback.
            engine.restartChannel(1, 0);
        }
        // Neither 20000 nor 19.53, which is just under the lowest edge of 19.53125, falls in a
        // band. So nothing sounds and the label reads 0.00.
        engine.setChannelFrequency(1, 20000.0f, 0);
        engine.restartChannel(1, 0);
        engine.setChannelFrequency(1, 19.53f, 0);
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertEquals("0.00", activity.soundOneFreqTv.getText().toString());
    }

    @Test
    public void cutoffIndexAndLabelMatch() throws Exception {
        WaveformPlayer engine = start().engine;
        String[] labels = {"500 Hz", "1 kHz", "5 kHz", "10 kHz", "20 kHz"};
        try {
            for (int index = 0; index < 5; index++) {
                engine.setCutoffIndex(index);
                assertEquals(index, engine.getCutoffIndex());
                // The label is read after a pause and resume, when the screen shows the engine's
                // current index.
                controller.pause().resume();
                assertEquals(labels[index], activity.imageMaxFreqTv.getText().toString());
            }
            engine.setCutoffIndex(1);
            // Index 5 is out of range and leaves the index at 1.
            engine.setCutoffIndex(5);
            assertEquals(1, engine.getCutoffIndex());
        } finally {
            // Puts back index 4, which PreferencesActivityTest expects to find at its start.
            engine.setCutoffIndex(4);
        }
    }

    @Test
    public void noticeTogglesOpenAndShut() throws Exception {
        start();
        // The notice starts shut, with a maximum height of 0.
        assertEquals(0, activity.fullVersionNotificationTv.getMaxHeight());
        activity.toggleNotificationTask.run();
        // 2100 ms of main-looper time lets the toggle complete, taking the maximum height from 0
        // to 1000 and, on the second run, back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1000, activity.fullVersionNotificationTv.getMaxHeight());
        activity.toggleNotificationTask.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, activity.fullVersionNotificationTv.getMaxHeight());
    }

    @Test
    public void leavingStopsSoundAndClosingEndsThreadsAndPlayers() throws Exception {
        start();
        activity.freqOneEt.setText("440");
        activity.soundOnePlayImageBtn.performClick();
        activity.freqTwoEt.setText("100");
        activity.soundTwoPlayImageBtn.performClick();

        // Pausing alone silences both channels and resets both labels to 0.00.
        controller.pause();
        assertEquals(0, DecodingSoundPool.soundingCount());
        assertEquals("0.00", activity.soundOneFreqTv.getText().toString());
        assertEquals("0.00", activity.soundTwoFreqTv.getText().toString());

        // Kept in a local variable, so it can still be checked after destroy.
        WaveformPlayer engine = activity.engine;
        controller.stop().destroy();
        activity.notificationThread.join(2000);
        assertFalse(activity.notificationThread.isAlive());
        assertFalse(activity.calibrationThread.isAlive());
        assertFalse(engine.allLoaded());
        // A count of 0 shows that no unreleased pool was left waiting on a load, including any
        // replacement players created while the channels stopped.
        assertEquals(0, DecodingSoundPool.decodeAll());
    }
}
