/*
 * Provides launch and reveal, which the other app tests use through static imports, and checks the
 * start-up screen. launch finds the launcher class through the package manager rather than naming
 * it, and casts the controller to WaveActivity, which holds only while that is the launcher.
 * reveal must follow launch, because launch clears the pool list and the expected count of 60
 * covers only the loads of this launch.
 */
package app.melnevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity, the test side
 * completes the sound loads as a device's decoder would, and the revealed screen is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodingSoundPool.class)
public class StartTest {

    /** Launches the launcher activity, as the host does from the manifest. */
    @SuppressWarnings("unchecked")
    static ActivityController<WaveActivity> launch() throws Exception {
        // The list is static, so pools from earlier tests in the same process would otherwise be
        // counted and notified again by decodeAll.
        DecodingSoundPool.pools.clear();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // Class.forName throws if the class named by the manifest cannot be loaded, and asSubclass
        // throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityController<WaveActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Completes the 60 loads and waits until the calibration thread has revealed the content. */
    static WaveActivity reveal(WaveActivity activity) throws Exception {
        // Exactly 60 loads must be pending. Any other number means start-up loaded a different set
        // of sounds, and the test stops here.
        assertEquals(60, DecodingSoundPool.decodeAll());
        // Waits at most five seconds. join returns quietly on timeout, and in that case the
        // visibility checks that follow fail instead.
        activity.calibrationThread.join(5000);
        // Runs the main-looper messages queued so far, so anything the thread posted for the UI
        // takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void contentShowsOnceAllSoundsLoad() throws Exception {
        WaveActivity activity = launch().get();
        // Before any load completes, only the progress bar shows.
        assertEquals(View.VISIBLE, activity.startupProgressBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.waveActivityContainer.getVisibility());

        reveal(activity);

        assertEquals(View.INVISIBLE, activity.startupProgressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.waveActivityContainer.getVisibility());
        // Printed only: nothing is asserted about the width here.
        System.out.println("Started " + activity.getClass().getName() + ": content shown, sound area "
                + activity.soundImageView.getWidth() + " px wide");
    }
}
