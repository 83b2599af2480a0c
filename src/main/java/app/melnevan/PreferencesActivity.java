/*
 * Lets the user pick a waveform for each of three channels and a maximum image frequency. The
 * current choices are read from a WaveformPlayer when the screen is created, and each new spinner
 * choice is written back to it. onCreate binds the views, fills the spinners and sets their stored
 * selections, and only then attaches listeners that call setChannelMode or setCutoffIndex with the
 * chosen position. A help button swaps which of two scroll views is visible. The player obtained
 * at construction is released when the activity is destroyed.
 */
package app.melnevan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;

import thmn.melnevan.free.R;

public class PreferencesActivity extends AppCompatActivity {

    /**
     * Created when the activity object is constructed, before onCreate. populateSpinners and every
     * spinner listener use it, and onDestroy releases and clears it.
     */
    WaveformPlayer prefs = WaveformPlayer.create(this);

    Spinner channelOneModeSpinner;
    Spinner channelTwoModeSpinner;
    Spinner channelThreeModeSpinner;
    Spinner imageMaxFreqModeSpinner;
    Button helpButton;
    Switch channelSeparationSwitch;
    ScrollView prefsScrollView;
    ScrollView helpScrollView;

    /**
     * Help is shown and preferences hidden only when help is exactly INVISIBLE. Any other state of
     * help, including GONE, takes the else branch and shows preferences instead.
     */
    private void toggleHelpView(){
        if(helpScrollView.getVisibility() == ScrollView.INVISIBLE) {
            prefsScrollView.setVisibility(ScrollView.INVISIBLE);
            helpScrollView.setVisibility(ScrollView.VISIBLE);
        }
        else{
            helpScrollView.setVisibility(ScrollView.INVISIBLE);
            prefsScrollView.setVisibility(ScrollView.VISIBLE);
        }
    }

    /**
     * Spinner positions are the stored values. Channel modes use positions 0 to 3 in the order
     * added, so "Triangle wave" is mode 2. The cutoff uses positions 0 to 4, so "5000 Hz" is index
     * 2.
     */
    private void populateSpinners(){

        ArrayList<String> waveformModes = new ArrayList<String>();
        waveformModes.add("Sine wave");
        waveformModes.add("Square wave");
        waveformModes.add("Triangle wave");
        waveformModes.add("Sawtooth wave");

        // One adapter instance is shared by all three channel spinners, so they offer the same
        // list in the same order.
        PrefsSpinnerAdapter spinnerMode= new PrefsSpinnerAdapter(this, waveformModes);

        channelOneModeSpinner.setAdapter(spinnerMode);
        channelTwoModeSpinner.setAdapter(spinnerMode);
        channelThreeModeSpinner.setAdapter(spinnerMode);

        channelOneModeSpinner.setSelection(prefs.getChannelMode(1));
        channelTwoModeSpinner.setSelection(prefs.getChannelMode(2));
        channelThreeModeSpinner.setSelection(prefs.getChannelMode(3));

        ArrayList<String> imageMode= new ArrayList<String>();

        imageMode.add("500 Hz");
        imageMode.add("1000 Hz");
        imageMode.add("5000 Hz");
        imageMode.add("10000 Hz");
        imageMode.add("20000 Hz");

        PrefsSpinnerAdapter spinnerImageMode = new PrefsSpinnerAdapter(this, imageMode);

        imageMaxFreqModeSpinner.setAdapter(spinnerImageMode);

        imageMaxFreqModeSpinner.setSelection(prefs.getCutoffIndex());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        helpButton = (Button) findViewById(R.id.helpBtn);

        channelOneModeSpinner = (Spinner) findViewById(R.id.channelOneModeSpinner);
        channelTwoModeSpinner = (Spinner) findViewById(R.id.channelTwoModeSpinner);
        channelThreeModeSpinner = (Spinner) findViewById(R.id.channelThreeModeSpinner);

        imageMaxFreqModeSpinner = (Spinner) findViewById(R.id.imageMaxFreqModeSpinner);

        helpScrollView = (ScrollView) findViewById(R.id.helpScrollview);
        prefsScrollView = (ScrollView) findViewById(R.id.prefsScrollview);

        channelSeparationSwitch = (Switch) findViewById(R.id.channelSeparationSwitch);
        // The switch is hidden and gets no listener, so its checked state below only mirrors
        // isSingleTouchMode and nothing flows back to the player.
        channelSeparationSwitch.setVisibility(View.GONE);

        // Must follow the findViewById calls because it uses the spinner fields. It must also come
        // before the listeners, so the stored selections are in place before any change is written
        // back.
        populateSpinners();

        channelSeparationSwitch.setChecked(prefs.isSingleTouchMode());

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHelpView();
            }
        });

        channelOneModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed unchanged; channel numbers here run 1 to 3, matching the
                // getChannelMode calls in populateSpinners.
                prefs.setChannelMode(1, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        channelTwoModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.setChannelMode(2, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        channelThreeModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.setChannelMode(3, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imageMaxFreqModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 to 4 is stored as the cutoff index, the same value getCutoffIndex
                // supplied to setSelection.
                prefs.setCutoffIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onDestroy(){
        // Released before super.onDestroy, then cleared so this activity holds no further
        // reference to it.
        prefs.release(false);
        prefs = null;
        super.onDestroy();
    }
}
