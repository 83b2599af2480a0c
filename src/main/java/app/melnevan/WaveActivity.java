/*
 * Main screen for starting and stopping tones on three channels from typed frequencies, and for
 * playing by touching an image; all sound work goes to a WaveformPlayer. onCreate binds views and
 * wires listeners, then starts a background thread. That thread waits for the player to finish
 * loading, reveals the layout and passes view widths to the player. A second thread periodically
 * expands and collapses a notice. Per-channel playing flags decide whether the next click stops or
 * starts a channel, and onDestroy ends both threads by clearing running and interrupting them.
 */
package app.melnevan;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import thmn.melnevan.free.R;

public class WaveActivity  extends AppCompatActivity {

    ProgressBar startupProgressBar;
    RelativeLayout waveActivityContainer;
    RelativeLayout soundOneRelativeLayout;
    RelativeLayout soundTwoRelativeLayout;
    RelativeLayout soundThreeRelativeLayout;
    TextView fullVersionNotificationTv;
    TextView soundOneSpace;
    TextView soundThreeSpace;
    Button prefsBtn;
    TextView soundOneIndicator;
    TextView soundTwoIndicator;
    TextView soundThreeIndicator;

    ImageView soundImageView;

    EditText freqOneEt;
    EditText freqTwoEt;
    EditText freqThreeEt;

    ImageButton soundOnePlayImageBtn;
    ImageButton soundTwoPlayImageBtn;
    ImageButton soundThreePlayImageBtn;

    TextView soundOneFreqTv;
    TextView soundTwoFreqTv;
    TextView soundThreeFreqTv;
    TextView imageMaxFreqTv;

    Thread calibrationThread;
    Thread notificationThread;

    /**
     * Created at construction, before onCreate. It is used from the UI thread and from the
     * calibration thread, and cleared in onDestroy after release.
     */
    WaveformPlayer engine = WaveformPlayer.create(this);
    Context activityContext = this;

    /**
     * Inclusive bounds that a typed frequency is clamped to before it is passed to
     * setChannelFrequency.
     */
    private final float minFrequency = 19.53125f;
    private final float maxFrequency = 20000.0f;

    private final int sineChannelIndex = 0;
    private final int squareChannelIndex = 1;

    /**
     * True while a channel's button shows the pause icon. Only that channel's click handler flips
     * it, and reads it to choose between stopping and starting.
     */
    private volatile boolean channelOnePlaying = false;
    private volatile boolean channelTwoPlaying = false;
    private volatile boolean channelThreePlaying = false;

    /**
     * Loop condition of notificationTask. It is set true just before that thread starts and false
     * in onDestroy.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Must run after setContentView and before setupButtonListeners or either background task,
     * since all of them read these fields.
     */
    private void bindViews(){
        waveActivityContainer = (RelativeLayout) findViewById(R.id.waveActivityRelativeLayoutContainer);
        startupProgressBar = (ProgressBar) findViewById(R.id.appStartupProgressBar);
        prefsBtn = (Button) findViewById(R.id.prefsBtn);
        soundOneIndicator = (TextView) findViewById(R.id.soundOneIndicator);
        soundTwoIndicator = (TextView) findViewById(R.id.soundTwoIndicator);
        soundThreeIndicator = (TextView) findViewById(R.id.soundThreeIndicator);
        soundImageView = (ImageView) findViewById(R.id.soundImageView);
        freqOneEt = (EditText) findViewById(R.id.freqOneEt);
        freqTwoEt = (EditText) findViewById(R.id.freqTwoEt);
        freqThreeEt = (EditText) findViewById(R.id.freqThreeEt);
        soundOnePlayImageBtn = (ImageButton) findViewById(R.id.soundOnePlayImageBtn);
        soundTwoPlayImageBtn = (ImageButton) findViewById(R.id.soundTwoPlayImageBtn);
        soundThreePlayImageBtn = (ImageButton) findViewById(R.id.soundThreePlayImageBtn);
        soundOneFreqTv = (TextView) findViewById(R.id.soundOneFreqTv);
        soundTwoFreqTv = (TextView) findViewById(R.id.soundTwoFreqTv);
        soundThreeFreqTv = (TextView) findViewById(R.id.soundThreeFreqTv);
        imageMaxFreqTv = (TextView) findViewById(R.id.imageMaxFreqTv);
        soundOneRelativeLayout = (RelativeLayout) findViewById(R.id.soundOneRelativeLayout);
        soundTwoRelativeLayout = (RelativeLayout) findViewById(R.id.soundTwoRelativeLayout);
        soundThreeRelativeLayout = (RelativeLayout) findViewById(R.id.soundThreeRelativeLayout);
        fullVersionNotificationTv = (TextView) findViewById(R.id.fullVersionNotificationTv);
        soundOneSpace = (TextView) findViewById(R.id.soundOneSpace);
        soundThreeSpace = (TextView) findViewById(R.id.soundThreeSpace);

    }

    /**
     * Every listener set here uses fields assigned in bindViews, so this must run after it.
     */
    private void setupButtonListeners() {
        prefsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferences();
            }
        });

        soundOnePlayImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float frequency;
                int channel = 1;

                // Clicks act only while the engine reports the channel inactive. The flag then
                // decides between stopping and starting. An empty field, or one that is no number
                // such as ".", changes nothing while the flag is off.
                if (!engine.isChannelActive(channel)) {
                    if (channelOnePlaying) {
                        engine.restartChannel(channel, 0);

                        channelOnePlaying = false;
                        soundOnePlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorPrimaryDark));
                        soundOnePlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_play_arrow));
                        soundOnePlayImageBtn.invalidate();
                    } else if (!freqOneEt.getText().toString().equals("")) {
                        try {
                            // Accepts text such as "440" or "440.5". Anything Float.parseFloat
                            // rejects returns before the flag or the icon changes.
                            frequency = Float.parseFloat(freqOneEt.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // The button switches to pause before clamping, so a clamped value still
                        // starts the channel.
                        channelOnePlaying = true;
                        soundOnePlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        soundOnePlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_pause));
                        soundOnePlayImageBtn.invalidate();

                        // Clamp to the supported range and show the clamped value
                        if (frequency < minFrequency) {
                            frequency = minFrequency;
                            freqOneEt.setText(String.format(Locale.US, "%3.2f", minFrequency));
                        }
                        if (frequency > maxFrequency) {
                            frequency = maxFrequency;
                            freqOneEt.setText(String.format(Locale.US, "%3.2f", maxFrequency));
                        }
                        engine.setChannelFrequency(channel, frequency, 0);
                    }
                }
            }
        });

        soundTwoPlayImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float frequency;
                int channel = 2;

                // Same logic as channel one, applied to channel 2 with its own flag, field and
                // button.
                if (!engine.isChannelActive(channel)) {
                    if (channelTwoPlaying) {
                        engine.restartChannel(channel, 0);

                        channelTwoPlaying = false;
                        soundTwoPlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorPrimaryDark));
                        soundTwoPlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_play_arrow));
                        soundTwoPlayImageBtn.invalidate();
                    } else if (!freqTwoEt.getText().toString().equals("")) {
                        try {
                            frequency = Float.parseFloat(freqTwoEt.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        channelTwoPlaying = true;
                        soundTwoPlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        soundTwoPlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_pause));
                        soundTwoPlayImageBtn.invalidate();

                        if (frequency < minFrequency) {
                            frequency = minFrequency;
                            freqTwoEt.setText(String.format(Locale.US, "%3.2f", minFrequency));
                        }
                        if (frequency > maxFrequency) {
                            frequency = maxFrequency;
                            freqTwoEt.setText(String.format(Locale.US, "%3.2f", maxFrequency));
                        }
                        engine.setChannelFrequency(channel, frequency, 0);
                    }
                }
            }
        });

        soundThreePlayImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float frequency;
                int channel = 3;

                // Same logic as channel one, applied to channel 3 with its own flag, field and
                // button.
                if (!engine.isChannelActive(channel)) {
                    if (channelThreePlaying) {
                        engine.restartChannel(channel, 0);

                        channelThreePlaying = false;
                        soundThreePlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorPrimaryDark));
                        soundThreePlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_play_arrow));
                        soundThreePlayImageBtn.invalidate();
                    } else if (!freqThreeEt.getText().toString().equals("")) {
                        try {
                            frequency = Float.parseFloat(freqThreeEt.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        channelThreePlaying = true;
                        soundThreePlayImageBtn.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        soundThreePlayImageBtn.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_pause));
                        soundThreePlayImageBtn.invalidate();

                        if (frequency < minFrequency) {
                            frequency = minFrequency;
                            freqThreeEt.setText(String.format(Locale.US, "%3.2f", minFrequency));
                        }
                        if (frequency > maxFrequency) {
                            frequency = maxFrequency;
                            freqThreeEt.setText(String.format(Locale.US, "%3.2f", maxFrequency));
                        }
                        engine.setChannelFrequency(channel, frequency, 0);
                    }
                }
            }
        });

        soundImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each handled action passes channel 1 to handleTouch and returns true. Consuming
                // ACTION_DOWN is what keeps the later MOVE and UP events of that gesture coming to
                // this listener. Any other action, such as ACTION_CANCEL, is not consumed.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    engine.handleTouch(event, 1);
                    return true;
                } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    engine.handleTouch(event, 1);
                    return true;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    engine.handleTouch(event, 1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Brings the preferences screen forward. This activity's onPause runs first, and onResume runs
     * again on return.
     */
    private void openPreferences(){
        Intent activityChange = new Intent(WaveActivity.this, PreferencesActivity.class);
        startActivity(activityChange);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);

        // Fixed to landscape, with the screen kept on while this window is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bindViews();
        setupButtonListeners();

        // Started before loadSounds. It sleeps first and then polls allLoaded, so the engine only
        // has to exist here, not be loaded.
        calibrationThread = new Thread(calibrationTask);
        calibrationThread.start();

        // A max height of 0 collapses the notice. toggleNotificationTask treats 0 as hidden and
        // expands from it.
        fullVersionNotificationTv.setMaxHeight(0);

        engine.loadSounds();
        engine.setLabels(soundOneFreqTv, soundTwoFreqTv, soundThreeFreqTv);


        // Set before the thread starts so its first loop check sees true.
        running.set(true);
        notificationThread = new Thread(notificationTask);
        notificationThread.start();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag alone would wait out a whole cycle. Interrupting makes each thread's
        // current sleep throw, so its run returns at once.
        running.set(false);
        calibrationThread.interrupt();
        notificationThread.interrupt();

        // The engine is released only after both threads have been signalled, then cleared.
        engine.release(true);
        engine = null;
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        // Runs on every pause, including when openPreferences brings another screen forward.
        engine.restartAllChannels();
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Refreshes the indicator texts and layout through the player each time the screen returns
        // to the foreground, including on return from preferences.
        engine.updateDisplay(soundOneIndicator, soundTwoIndicator, soundThreeIndicator, imageMaxFreqTv, soundTwoRelativeLayout, soundOneSpace, soundThreeSpace);
    }

    // Waits until the sounds are loaded, then reveals the content and passes view sizes on
    Runnable calibrationTask = new Runnable() {
        // An interrupt during any sleep ends the task without showing the content. Otherwise
        // allLoaded is checked after a first 1000 ms wait and then about every 100 ms. A player
        // that finishes loading at 1.35 s is seen on the fifth check, at about 1.4 s.
        public void run() {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                return;
            }

            while(true) {
                if (engine.allLoaded()){
                    // Views may only be changed on the UI thread, so the reveal is posted there.
                    // The widths are then read here: the image view's width goes to setViewWidth
                    // and the first indicator's width to setMode.
                    runOnUiThread(showContentTask);
                    engine.setViewWidth(soundImageView.getWidth());
                    engine.setMode(soundOneIndicator.getWidth());
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    };

    Runnable showContentTask = new Runnable() {
        // Hides the startup progress bar and reveals the main container, which stays hidden until
        // loading completes.
        public void run() {
            startupProgressBar.setVisibility(ProgressBar.INVISIBLE);
            waveActivityContainer.setVisibility(RelativeLayout.VISIBLE);
        }
    };

    // Periodically shows and hides the full version notice
    Runnable notificationTask = new Runnable(){
        @Override
        public void run() {
            // One cycle lasts 60 s: after 45 s the notice expands, and 15 s later it collapses.
            // running is checked only once per cycle, which is why onDestroy also interrupts this
            // thread.
            while(running.get()) {
                try {
                    Thread.sleep(45000);
                } catch (InterruptedException e) {
                    return;
                }

                runOnUiThread(toggleNotificationTask);

                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    return;
                }

                runOnUiThread(toggleNotificationTask);
            }
        }
    };

    Runnable toggleNotificationTask = new Runnable(){
        @Override
        public void run() {

            // The current max height decides the direction: 0 animates up to 1000 over 2000 ms,
            // and any other value animates down to 0. The 45 s and 15 s gaps let each 2 s
            // animation finish before the next toggle reads the height.
            if(fullVersionNotificationTv.getMaxHeight() == 0) {
                ObjectAnimator animAnim = ObjectAnimator.ofInt(fullVersionNotificationTv, "maxHeight", 1000);
                animAnim.setDuration(2000);

                animAnim.start();

            }
            else {
                ObjectAnimator animAnim = ObjectAnimator.ofInt(fullVersionNotificationTv, "maxHeight", 0);
                animAnim.setDuration(2000);

                animAnim.start();
            }
        }
    };
}
