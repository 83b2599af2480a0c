package app.melnevan;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import thmn.melnevan.free.R;

/**
 * Three tone channels, each with 20 LoopPlayers covering four waveforms times five frequency
 * bands. A channel sounds at most one of its players at a time; moving to another band stops the
 * old one first.
 */
class WaveformPlayer
{
	/**
	 * 19.53125 × 4^5 = 20000, so five bands of factor 4 tile the range exactly: 19.53125, 78.125,
	 * 312.5, 1250, 5000, 20000.
	 */
	private final float minFrequency = 19.53125f;		// Lowest supported frequency by sound file array
	private final float maxFrequency = 20000.0f;		// Highest supported frequency by sound file array

	/**
	 * Each equals twice its band's lower edge, which is where that band's linear mapping gives
	 * rate 1.0.
	 */
	private final float band1Frequency = 39.0625f;
	private final float band2Frequency = 156.25f;
	private final float band3Frequency = 625.0f;
	private final float band4Frequency = 2500.0f;
	private final float band5Frequency = 10000.0f;

	/**
	 * Static, so modes, cutoff and the single-touch setting are shared by every instance and
	 * outlive a recreated player. Valid modes are 0 to 3, because mode * 5 + band must index the
	 * 20-entry arrays.
	 */
	private static int channel1Mode = 0;
	private static int channel2Mode = 0;
	private static int channel3Mode = 0;

	private final int channel1Index = 0;
	private final int channel2Index = 1;
	private final int channel3Index = 2;
	
	private float gain12 = 1.0f;
	private float gain3 = 1.0f;

	private static float cutoffFrequency = 20000.0f;

	private LoopPlayer[] channel1Players = new LoopPlayer[20];
	private LoopPlayer[] channel2Players = new LoopPlayer[20];
	private LoopPlayer[] channel3Players = new LoopPlayer[20];

	/**
	 * Waveform-major layout: index = waveform * 5 + band, matching the code computed in
	 * setChannelFrequency.
	 */
	private int soundResourceIds[] = new int[20];

	private float viewWidth = 0.0f;

	// When set, no cursor is assigned to channel 2 on touch down.
	private static boolean singleTouchMode = false;

	private Context context;

	private int mode;

    private volatile boolean channel1Active = false;
    private volatile boolean channel2Active = false;
    private volatile boolean channel3Active = false;

	private static boolean unusedFlag = false;



    private WaveformPlayer(Context context)
    {
		this.context = context;

		// Sine sounds
		soundResourceIds[0] = R.raw.sin39c0625;
		soundResourceIds[1] = R.raw.sin156c25;
		soundResourceIds[2] = R.raw.sin625;
		soundResourceIds[3] = R.raw.sin2500;
		soundResourceIds[4] = R.raw.sin10000;

		// Square sounds
		soundResourceIds[5] = R.raw.sq39c0625;
		soundResourceIds[6] = R.raw.sq156c25;
		soundResourceIds[7] = R.raw.sq625;
		soundResourceIds[8] = R.raw.sq2500;
		soundResourceIds[9] = R.raw.sq10000;

		// Triangle sounds
		soundResourceIds[10] = R.raw.tr39c0625;
		soundResourceIds[11] = R.raw.tr156c25;
		soundResourceIds[12] = R.raw.tr625;
		soundResourceIds[13] = R.raw.tr2500;
		soundResourceIds[14] = R.raw.tr10000;

		// Sawtooth sounds
		soundResourceIds[15] = R.raw.saw39c0625;
		soundResourceIds[16] = R.raw.saw156c25;
		soundResourceIds[17] = R.raw.saw625;
		soundResourceIds[18] = R.raw.saw2500;
		soundResourceIds[19] = R.raw.saw10000;

		// No channel has a cursor yet.
		pointerIds[channel1Index] = INACTIVE_CHANNEL;
		pointerIds[channel2Index] = INACTIVE_CHANNEL;
		pointerIds[channel3Index] = INACTIVE_CHANNEL;
    }



    // Map a value in the input range to the output range.
    private float mapRange(float value, float low1, float high1, float low2, float high2)
    {
        // Linear and unclamped; values outside the input range extrapolate. Example: 50 in
        // 19.53125..78.125 mapped to 0.5..2.0 gives 0.5 + 1.5 × 30.46875 / 58.59375 = 1.28.
        return low2 + (high2 - low2) * (value - low1) / (high1 - low1);
    }



	static WaveformPlayer create(Context context)
    {
        return new WaveformPlayer(context);
    }



	/**
	 * Creates 60 players that each load asynchronously, so poll allLoaded() before relying on
	 * playback.
	 */
	void loadSounds()
	{
		// Create a player for every sound resource on each channel.
		for (int i = 0; i < 20; i++) {
			channel1Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
		}

		for (int i = 0; i < 20; i++) {
			channel2Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
		}

		for (int i = 0; i < 20; i++) {
			channel3Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
		}
	}



	void setViewWidth(float w)
	{
		viewWidth = w;
	}



	/**
	 * touchIndex 0 is accepted only while the channel has no cursor, and it then marks the channel
	 * PROHIBITED so touches can no longer claim it. Any other value is refused only for a
	 * PROHIBITED channel and marks the channel active. A frequency below minFrequency, or at or
	 * above maxFrequency, matches no band: nothing plays and the label stays.
	 */
	void setChannelFrequency(int channel, float frequency, int touchIndex)
	{
		int code;

		if (channel == 1) {
			// Ignore the call if the channel's cursor state does not allow it.
			if((touchIndex == 0 && pointerIds[channel1Index] != INACTIVE_CHANNEL) 
			|| (touchIndex == 1 && pointerIds[channel1Index] == PROHIBITED_CHANNEL)) {
				return;
			}
			else {
				if (touchIndex == 0) {
					channel1Active = false;
					pointerIds[channel1Index] = PROHIBITED_CHANNEL;
				}
				else {
					channel1Active = true;
				}
			}

			// Assign code for start of low frequency range. (starting with lowest frequency)
			if (frequency >= minFrequency && frequency < (minFrequency * 4.0f)) {
				code = channel1Mode * 5;					// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				// Each band spans a factor of 4, mapped linearly onto SoundPool's 0.5 to 2.0 rate
				// range. The band's own frequency, twice its lower edge, therefore plays at rate
				// 1.0.
				float newRate = mapRange(frequency, minFrequency, minFrequency * 4.0f, 0.5f, 2.0f);
				channel1Players[code].setRate(newRate);

				// restartChannel stops whatever this channel is still sounding in another band, so
				// only one player sounds. Passing 1 keeps the cursor.
				if (!channel1Players[code].isPlaying()) {
					restartChannel(1, 1);
					// Full volume on the left, gain12 on the right.
					channel1Players[code].play(1.0f, gain12);
				}

				// Convert the playback rate back to the displayed frequency.
				frequency = mapRange(newRate, 0.5f, 2.0f, minFrequency, minFrequency * 4.0f);
				updateLabels(frequency, -1.0f, -1.0f);
			}

			// Assign code for start of band 1 frequency range.
			else if (frequency >= (minFrequency * 4.0f) && frequency < (minFrequency * 4.0f) * 4.0f) {
				code = channel1Mode * 5 +  1;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel1Players[code].setRate(newRate);

				if (!channel1Players[code].isPlaying()) {
					restartChannel(1, 1);
					channel1Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f);
				updateLabels(frequency, -1.0f, -1.0f);
			}

			// Assign code for start of band 2 frequency range.
			else if (frequency >= (minFrequency * 4.0f) * 4.0f && frequency < ((minFrequency * 4.0f) * 4.0f) * 4.0f) {
				code = channel1Mode * 5 +  2;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel1Players[code].setRate(newRate);

				if (!channel1Players[code].isPlaying()) {
					restartChannel(1, 1);
					channel1Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f);
				updateLabels(frequency, -1.0f, -1.0f);
			}

			// Assign code for start of band 3 frequency range.
			else if (frequency >= ((minFrequency * 4.0f) * 4.0f) * 4.0f && frequency < (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f) {
				code = channel1Mode * 5 +  3;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel1Players[code].setRate(newRate);

				if (!channel1Players[code].isPlaying()) {
					restartChannel(1, 1);
					channel1Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f);
				updateLabels(frequency, -1.0f, -1.0f);
			}

			// Assign code for start of high frequency range.
			else if (frequency >= (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f && frequency < maxFrequency) {
				code = channel1Mode * 5 +  4;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency, 0.5f, 2.0f);
				channel1Players[code].setRate(newRate);

				if (!channel1Players[code].isPlaying()) {
					restartChannel(1, 1);
					channel1Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency);
				updateLabels(frequency, -1.0f, -1.0f);
			}
		}

		// Same band logic as channel 1, with the frequency written to the second label.
		if (channel == 2) {
			// Ignore the call if the channel's cursor state does not allow it.
			if((touchIndex == 0 && pointerIds[channel2Index] != INACTIVE_CHANNEL) 
			|| (touchIndex == 1 && pointerIds[channel2Index] == PROHIBITED_CHANNEL)) {
				return;
			}
			else 
			{
				if (touchIndex == 0) {
					channel2Active = false;
					pointerIds[channel2Index] = PROHIBITED_CHANNEL;
				}
				else {
					channel2Active = true;
				}
			}

			// With volume = 1.0f, assign code for start of low frequency range. (starting with lowest frequency)
			if (frequency >= minFrequency && frequency < minFrequency * 4.0f) {
				code = channel2Mode * 5;					// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, minFrequency, minFrequency * 4.0f, 0.5f, 2.0f);
				channel2Players[code].setRate(newRate);

				if (!channel2Players[code].isPlaying()) {
					restartChannel(2, 1);
					channel2Players[code].play(1.0f, gain12);
				}

				// Convert the playback rate back to the displayed frequency.
				frequency = mapRange(newRate, 0.5f, 2.0f, minFrequency, minFrequency * 4.0f);
				updateLabels(-1.0f, frequency, -1.0f);
			}

			// Assign code for start of band 1 frequency range.
			else if (frequency >= (minFrequency * 4.0f) && frequency < (minFrequency * 4.0f) * 4.0f) {
				code = channel2Mode * 5 +  1;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel2Players[code].setRate(newRate);

				if (!channel2Players[code].isPlaying()) {
					restartChannel(2, 1);
					channel2Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f);
				updateLabels(-1.0f, frequency, -1.0f);
			}

			// Assign code for start of band 2 frequency range.
			else if (frequency >= (minFrequency * 4.0f) * 4.0f && frequency < ((minFrequency * 4.0f) * 4.0f) * 4.0f) {
				code = channel2Mode * 5 +  2;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel2Players[code].setRate(newRate);

				if (!channel2Players[code].isPlaying()) {
					restartChannel(2, 1);
					channel2Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f);
				updateLabels(-1.0f, frequency, -1.0f);
			}

			// Assign code for start of band 3 frequency range.
			else if (frequency >= ((minFrequency * 4.0f) * 4.0f) * 4.0f && frequency < (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f) {
				code = channel2Mode * 5 +  3;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel2Players[code].setRate(newRate);

				if (!channel2Players[code].isPlaying()) {
					restartChannel(2, 1);
					channel2Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f);
				updateLabels(-1.0f, frequency, -1.0f);
			}

			// Assign code for start of high frequency range.
			else if (frequency >= (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f && frequency < maxFrequency) {
				code = channel2Mode * 5 +  4;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency, 0.5f, 2.0f);
				channel2Players[code].setRate(newRate);

				if (!channel2Players[code].isPlaying()) {
					restartChannel(2, 1);
					channel2Players[code].play(1.0f, gain12);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency);
				updateLabels(-1.0f, frequency, -1.0f);
			}
		}

		// Same band logic, but the volumes are mirrored: gain3 on the left and full on the right.
		if (channel == 3)
		{
			// Ignore the call if the channel's cursor state does not allow it.
			if((touchIndex == 0 && pointerIds[channel3Index] != INACTIVE_CHANNEL) 
			|| (touchIndex == 1 && pointerIds[channel3Index] == PROHIBITED_CHANNEL)) {
				return;
			}
			else
			{
				if (touchIndex == 0) {
					channel3Active = false;
					pointerIds[channel3Index] = PROHIBITED_CHANNEL;
				}
				else {
					channel3Active = true;
				}
			}

			// Assign code for start of low frequency range. (starting with lowest frequency)
			if (frequency >= minFrequency && frequency < (minFrequency * 4.0f)) {
				code = channel3Mode * 5;					// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, minFrequency, minFrequency * 4.0f, 0.5f, 2.0f);
				channel3Players[code].setRate(newRate);

				if (!channel3Players[code].isPlaying()) {
					restartChannel(3, 1);
					channel3Players[code].play(gain3, 1.0f);
				}

				// Convert the playback rate back to the displayed frequency.
				frequency = mapRange(newRate, 0.5f, 2.0f, minFrequency, minFrequency * 4.0f);
				updateLabels(-1.0f, -1.0f, frequency);
			}

			// Assign code for start of band 1 frequency range.
			else if (frequency >= (minFrequency * 4.0f) && frequency < (minFrequency * 4.0f) * 4.0f) {
				code = channel3Mode * 5 +  1;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel3Players[code].setRate(newRate);

				if (!channel3Players[code].isPlaying()) {
					restartChannel(3, 1);
					channel3Players[code].play(gain3, 1.0f);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (minFrequency * 4.0f), (minFrequency * 4.0f) * 4.0f);
				updateLabels(-1.0f, -1.0f, frequency);
			}

			// Assign code for start of band 2 frequency range.
			else if (frequency >= (minFrequency * 4.0f) * 4.0f && frequency < ((minFrequency * 4.0f) * 4.0f) * 4.0f) {
				code = channel3Mode * 5 +  2;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel3Players[code].setRate(newRate);

				if (!channel3Players[code].isPlaying()) {
					restartChannel(3, 1);
					channel3Players[code].play(gain3, 1.0f);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((minFrequency * 4.0f) * 4.0f), ((minFrequency * 4.0f) * 4.0f) * 4.0f);
				updateLabels(-1.0f, -1.0f, frequency);
			}

			// Assign code for start of band 3 frequency range.
			else if (frequency >= ((minFrequency * 4.0f) * 4.0f) * 4.0f && frequency < (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f) {
				code = channel3Mode * 5 +  3;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f, 0.5f, 2.0f);
				channel3Players[code].setRate(newRate);

				if (!channel3Players[code].isPlaying()) {
					restartChannel(3, 1);
					channel3Players[code].play(gain3, 1.0f);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, (((minFrequency * 4.0f) * 4.0f) * 4.0f), (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f);
				updateLabels(-1.0f, -1.0f, frequency);
			}

			// Assign code for start of high frequency range.
			else if (frequency >= (((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f && frequency < maxFrequency) {
				code = channel3Mode * 5 +  4;				// Index 0 for sin, 5 for sq, 10 for tr, 15 for saw
				float newRate = mapRange(frequency, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency, 0.5f, 2.0f);
				channel3Players[code].setRate(newRate);

				if (!channel3Players[code].isPlaying()) {
					restartChannel(3, 1);
					channel3Players[code].play(gain3, 1.0f);
				}

				frequency = mapRange(newRate, 0.5f, 2.0f, ((((minFrequency * 4.0f) * 4.0f) * 4.0f) * 4.0f), maxFrequency);
				updateLabels(-1.0f, -1.0f, frequency);
			}
		}
	}



	void setChannelMode(int channelNumber, int channelMode)
	{
		if (channelNumber == 1) {
			channel1Mode = channelMode;
		}
		else if (channelNumber == 2) {
			channel2Mode = channelMode;
		}
		else if (channelNumber == 3) {
			channel3Mode = channelMode;
		}
	}



	// Cursor state per channel: a pointer ID, or one of the states below.
	static final int INACTIVE_CHANNEL = -10;
	static final int PROHIBITED_CHANNEL = -20;
	/**
	 * MotionEvent pointer IDs are never negative, so the negative states cannot clash with a real
	 * ID.
	 */
	private int[] pointerIds = new int[3];									// Channel as index to pointer ID.

	// Map touch events to channel cursors and frequencies.
	void handleTouch(MotionEvent event, int whichMode)
	{
		// whichMode is passed to setChannelFrequency as touchIndex, and on pointer up to
		// restartChannel as singleTouch.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			try {
				// Handle channel1 cursor when it is being dragged.
				if (pointerIds[channel1Index] != INACTIVE_CHANNEL && pointerIds[channel1Index] != PROHIBITED_CHANNEL) {
					// findPointerIndex returns -1 when the ID is absent from this event, and
					// getX(-1) throws the exception caught below.
					int pointerIndex = event.findPointerIndex(pointerIds[channel1Index]);
					float frequency;
					if (event.getX(pointerIndex) < 0) {
						frequency = minFrequency;
					} else if (event.getX(pointerIndex) > viewWidth) {
						frequency = cutoffFrequency;
					} else {
						// x = 0 maps to minFrequency and x = viewWidth to cutoffFrequency. With
						// viewWidth 1000 and cutoff 20000, x = 250 gives about 5014.6 Hz, in the
						// top band. viewWidth must be set first because it is the divisor.
						frequency = mapRange(event.getX(pointerIndex), 0, viewWidth, minFrequency, cutoffFrequency);
					}
					setChannelFrequency(1, frequency, whichMode);
				}

				// Handle channel2 cursor when it is being dragged.
				if (pointerIds[channel2Index] != INACTIVE_CHANNEL && pointerIds[channel2Index] != PROHIBITED_CHANNEL) {
					int pointerIndex = event.findPointerIndex(pointerIds[channel2Index]);
					float frequency;
					if (event.getX(pointerIndex) < 0) {
						frequency = minFrequency;
					} else if (event.getX(pointerIndex) > viewWidth) {
						frequency = maxFrequency;
					} else {
						frequency = mapRange(event.getX(pointerIndex), 0, viewWidth, minFrequency, cutoffFrequency);
					}
					setChannelFrequency(2, frequency, whichMode);
				}

				// Handle channel3 cursor when it is being dragged.
				if (pointerIds[channel3Index] != INACTIVE_CHANNEL && pointerIds[channel3Index] != PROHIBITED_CHANNEL) {
					int pointerIndex = event.findPointerIndex(pointerIds[channel3Index]);
					float frequency;
					if (event.getX(pointerIndex) < 0) {
						frequency = minFrequency;
					} else if (event.getX(pointerIndex) > viewWidth) {
						frequency = maxFrequency;
					} else {
						frequency = mapRange(event.getX(pointerIndex), 0, viewWidth, minFrequency, cutoffFrequency);
					}
						setChannelFrequency(3, frequency, whichMode);
				}
			}
			catch (IllegalArgumentException e) {
				// The pointer may no longer be part of the event; ignore it.
			}
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// Assign cursor to channel1 (if not already assigned).
			if (pointerIds[channel1Index] == INACTIVE_CHANNEL) {
				// A new pointer takes the first free channel in the order 1, 2, 3. When none is
				// free, the pointer gets no channel.
				pointerIds[channel1Index] = event.getPointerId(event.getActionIndex());
				float frequency;
				if (event.getX(event.getActionIndex()) < 0) {
					frequency = minFrequency;
				}
				else if (event.getX(event.getActionIndex()) > viewWidth) {
					frequency = maxFrequency;
				}
				else {
					frequency = mapRange(event.getX(event.getActionIndex()), 0, viewWidth, minFrequency, cutoffFrequency);
				}

				setChannelFrequency(1, frequency, whichMode);
				channel1Active = true;
			}

			// Assign cursor to channel2 (if not already assigned).  
			else if (pointerIds[channel2Index] == INACTIVE_CHANNEL && !singleTouchMode) {
				pointerIds[channel2Index] = event.getPointerId(event.getActionIndex());
				float frequency;
				if (event.getX(event.getActionIndex()) < 0) {
					frequency = minFrequency;
				}
				else if (event.getX(event.getActionIndex()) > viewWidth) {
					frequency = maxFrequency;
				}
				else {
					frequency = mapRange(event.getX(event.getActionIndex()), 0, viewWidth, minFrequency, cutoffFrequency);
				}

				setChannelFrequency(2, frequency, whichMode);
				channel2Active = true;
			}

			// Assign cursor to channel3 (if not already assigned).
			else if (pointerIds[channel3Index] == INACTIVE_CHANNEL) {
				pointerIds[channel3Index] = event.getPointerId(event.getActionIndex());
				float frequency;
				if (event.getX(event.getActionIndex()) < 0) {
					frequency = minFrequency;
				}
				else if (event.getX(event.getActionIndex()) > viewWidth) {
					frequency = maxFrequency;
				}
				else {
					frequency = mapRange(event.getX(event.getActionIndex()), 0, viewWidth, minFrequency, cutoffFrequency);
				}

                setChannelFrequency(3, frequency, whichMode);
				channel3Active = true;
            }
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Only the channel whose cursor matches the lifted pointer is released.
			int index = event.getActionIndex();					// Index of the pointer that went up.
			int id = event.getPointerId(index);					// Id stays the same while the pointer is down.

			// Disable the cursor and disallow playback for the channel.
			if (id == pointerIds[channel1Index]) {
				pointerIds[channel1Index] = INACTIVE_CHANNEL;
				restartChannel(1, whichMode);
				channel1Active = false;
			}

			// Disable the cursor and disallow playback for the channel.
			else if (id == pointerIds[channel2Index]) {
				pointerIds[channel2Index] = INACTIVE_CHANNEL;
				restartChannel(2, whichMode);
				channel2Active = false;
			}

			// Disable the cursor and disallow playback for the channel.
			else if (id == pointerIds[channel3Index]) {
				pointerIds[channel3Index] = INACTIVE_CHANNEL;
				restartChannel(3, whichMode);
				channel3Active = false;
			}

			// The last pointer has gone up. Every channel that is not PROHIBITED is reset so no
			// cursor survives the gesture; PROHIBITED channels keep their state and their sound.
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				if (pointerIds[channel1Index] != PROHIBITED_CHANNEL) {
					pointerIds[channel1Index] = INACTIVE_CHANNEL;
					restartChannel(1, 1);
					channel1Active = false;
				}

				if (pointerIds[channel2Index] != PROHIBITED_CHANNEL) {
					pointerIds[channel2Index] = INACTIVE_CHANNEL;
					restartChannel(2, 1);
					channel2Active = false;
				}

				if (pointerIds[channel3Index] != PROHIBITED_CHANNEL) {
					pointerIds[channel3Index] = INACTIVE_CHANNEL;
					restartChannel(3, 1);
					channel3Active = false;
				}
			}
		}
	}



	void setLabels(TextView freqLabel1, TextView freqLabel2, TextView freqLabel3)
	{
		this.freqLabel1 = freqLabel1;
		this.freqLabel2 = freqLabel2;
		this.freqLabel3 = freqLabel3;
	}



	private TextView freqLabel1;
	private TextView freqLabel2;
	private TextView freqLabel3;

	// A value of -1 leaves the matching label unchanged.
	private void updateLabels(float freq1, float freq2, float freq3)
	{
		// -1 is exactly representable and is passed as a literal, so exact comparison is reliable.
		// Locale.US keeps a period as the decimal separator. Width 3 is only a minimum, so 1250
		// prints as "1250.00".
		if (freq1 != -1.0F) {
			freqLabel1.setText(String.format(Locale.US, "%3.2f", freq1));
		}

		if (freq2 != -1.0F) {
			freqLabel2.setText(String.format(Locale.US, "%3.2f", freq2));
		}

		if (freq3 != -1.0F) {
			freqLabel3.setText(String.format(Locale.US, "%3.2f", freq3));
		}
	}



	void updateDisplay(
		TextView   tvChannel1TypeValue,
	   	TextView   tvChannel2TypeValue,
	   	TextView   tvChannel3TypeValue,
	   	TextView   tvCutoffFrequencyValue,
		RelativeLayout rlChannelLabelsContainer,
		TextView sinLabel,
		TextView sqLabel)
	{
		if (channel1Mode == 0) {
			tvChannel1TypeValue.setText(R.string.channel_1_mode_0);			// Sine
		}
		else if (channel1Mode == 1) {
			tvChannel1TypeValue.setText(R.string.channel_1_mode_1);			// Square
		}
		else if (channel1Mode == 2) {
			tvChannel1TypeValue.setText(R.string.channel_1_mode_2);			// Triangle
		}
		else if (channel1Mode == 3) {
			tvChannel1TypeValue.setText(R.string.channel_1_mode_3);			// Sawtooth
		}

		if (channel2Mode == 0) {
			tvChannel2TypeValue.setText(R.string.channel_2_mode_0);			// Sine
		}
		else if (channel2Mode == 1) {
			tvChannel2TypeValue.setText(R.string.channel_2_mode_1);			// Square
		}
		else if (channel2Mode == 2) {
			tvChannel2TypeValue.setText(R.string.channel_2_mode_2);			// Triangle
		}
		else if (channel2Mode == 3) {
			tvChannel2TypeValue.setText(R.string.channel_2_mode_3);			// Sawtooth
		}

		if (channel3Mode == 0) {
			tvChannel3TypeValue.setText(R.string.channel_3_mode_0);			// Sine
		}
		else if (channel3Mode == 1) {
			tvChannel3TypeValue.setText(R.string.channel_3_mode_1);			// Square
		}
		else if (channel3Mode == 2) {
			tvChannel3TypeValue.setText(R.string.channel_3_mode_2);			// Triangle
		}
		else if (channel3Mode == 3) {
			tvChannel3TypeValue.setText(R.string.channel_3_mode_3);			// Sawtooth
		}

		// Exact float comparison works because cutoffFrequency is only ever assigned these
		// literals. Any other value leaves the label as it is.
		if (cutoffFrequency == 500.0f)
			tvCutoffFrequencyValue.setText("500 Hz");
		else if (cutoffFrequency == 1000.0f)
			{ tvCutoffFrequencyValue.setText("1 kHz"); }
		else if (cutoffFrequency == 5000.0f)
			{ tvCutoffFrequencyValue.setText("5 kHz"); }
		else if (cutoffFrequency == 10000.0f)
			{ tvCutoffFrequencyValue.setText("10 kHz"); }
		else if (cutoffFrequency == 20000.0f)
			{ tvCutoffFrequencyValue.setText("20 kHz"); }
	}



	// Stop sounds and reset the sound pool.
    void release(boolean storeBeforeExit)
    {
		// Players are stopped and dropped only when storeBeforeExit is true. After that,
		// allLoaded() returns false until loadSounds() runs again.
		if (storeBeforeExit) {
			for (int i = 0; i < 20; i++) {
				channel1Players[i].stop();
				channel1Players[i] = null;
			}

			for (int i = 0; i < 20; i++) {
				channel2Players[i].stop();
				channel2Players[i] = null;
			}

			for (int i = 0; i < 20; i++) {
				channel3Players[i].stop();
				channel3Players[i] = null;
			}
		}

        context = null;
	}



	// Set the cutoff frequency from an index.
    void setCutoffIndex(int cutoffIndex)
    {
        // An index outside 0 to 4 leaves the cutoff unchanged.
        if (cutoffIndex == 0) {
			cutoffFrequency = 500.0f;
		}
        else if (cutoffIndex == 1) {
			cutoffFrequency = 1000.0f;
		}
        else if (cutoffIndex == 2) {
			cutoffFrequency = 5000.0f;
		}
        else if (cutoffIndex == 3) {
			cutoffFrequency = 10000.0f;
		}
        else if (cutoffIndex == 4) {
			cutoffFrequency = 20000.0f;
		}
    }



	// Stop every playing sound of a channel (1 to 3) and replace its player with a fresh one.
	void restartChannel(int channel, int singleTouch)
	{
		// singleTouch 0 also clears the channel's cursor; any other value keeps it. A stopped
		// player has released its pool, so it is replaced by a fresh one that must load again, and
		// the channel's label is set to 0.
		if (channel == 1) {
			if (singleTouch == 0) {
				pointerIds[channel1Index] = INACTIVE_CHANNEL;
			}

			for (int i = 0; i < 20; i++) {
				if (channel1Players[i].isPlaying()) {
					channel1Players[i].stop();
					channel1Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
					updateLabels(0.0f, -1.0f, -1.0f);
				}
			}
		}

		if (channel == 2) {
			if (singleTouch == 0) {
				pointerIds[channel2Index] = INACTIVE_CHANNEL;
			}

			for (int i = 0; i < 20; i++) {
				if (channel2Players[i].isPlaying()) {
					channel2Players[i].stop();
					channel2Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
					updateLabels(-1.0f, 0.0f, -1.0f);
				}
			}
		}

		if (channel == 3) {
			if (singleTouch == 0) {
				pointerIds[channel3Index] = INACTIVE_CHANNEL;
			}

			for (int i = 0; i < 20; i++) {
				if (channel3Players[i].isPlaying()) {
					channel3Players[i].stop();
					channel3Players[i] = LoopPlayer.create(context, soundResourceIds[i], 1.0f);
					updateLabels(-1.0f, -1.0f, 0.0f);
				}
			}
		}
	}



	// Check if every player exists and SoundPool has loaded all the sound resource files.
    boolean allLoaded()
    {
        boolean loaded = true;

		// Check the channel 1 players.
		for (int i = 0; i < 20; i++) {
			// A null entry means loadSounds() has not run or release(true) dropped the players.
			if (channel1Players[i] == null) {
				return false;
			}

			// Once a player reports it is not loaded, each loop breaks and the result stays false.
			if (loaded) {
				loaded = channel1Players[i].isLoaded();
			}
			else
				{ break; }
		}

		// Check the channel 2 players.
		for (int i = 0; i < 20; i++) {
			if (channel2Players[i] == null) {
				return false;
			}

			if (loaded) {
				loaded = channel2Players[i].isLoaded();
			}
			else {
				break;                              // Early exit.
			}
		}

		// Check the channel 3 players.
		for (int i = 0; i < 20; i++) {
			if (channel3Players[i] == null) {
				return false;
			}

			if (loaded) {
				loaded = channel3Players[i].isLoaded();
			}
			else {
				break;								// Early exit.
			}
		}

		return loaded;
	}



	int getCutoffIndex()
    {
        // Any value not listed maps to index 4.
        return (cutoffFrequency == 500.0f) ? 0 : (cutoffFrequency == 1000.0f) ? 1 : (cutoffFrequency == 5000.0f) ? 2 :
            (cutoffFrequency == 10000.0f) ? 3 : 4;
    }



	void setMode(int mode)
	{
		this.mode = mode;
	}



	int getChannelMode(int channel)
	{
		// Any channel other than 1 or 2 reads channel 3.
		return (channel == 1 ) ? channel1Mode : (channel == 2) ? channel2Mode : channel3Mode;
	}



	boolean isSingleTouchMode()
	{
		return singleTouchMode;
	}



	boolean isChannelActive(int channel)
	{
		return (channel == 1 ) ? channel1Active : (channel == 2) ? channel2Active: channel3Active;
	}



	void restartAllChannels()
	{
		// 2 is not 0, so cursors stay assigned while the sounds restart.
		restartChannel(1, 2);
		restartChannel(2, 2);
		restartChannel(3, 2);
	}
}
