package app.melnevan;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Loops one raw sound on a SoundPool of its own. A play() issued before loading finishes is
 * deferred to the load callback. stop() releases the pool, so the object cannot play again and
 * callers replace it.
 */
class LoopPlayer
{
	private SoundPool soundPool;
	private int soundId;
	private float rate;
	private int streamId;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;

	/**
	 * volatile because the load callback sets these flags while other code reads them through
	 * isLoaded() and isPlaying().
	 */
	private volatile boolean loaded = false;
	private volatile boolean playing = false;
	private volatile boolean pendingPlay = false;


	private LoopPlayer(Context context, int rawResId, float rate)
	{
		this.rate = rate;

		// Create the SoundPool object.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// Load the sound with a low priority (1).
		soundId = soundPool.load(context, rawResId, 1);

		// Create and set a SoundPool load-completion listener.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
				loaded = true;

				// If play() was called before load completed, then play sound now
				if (pendingPlay) {
					play(leftVolume, rightVolume);
				}
			}
		});
	}



	static LoopPlayer create(Context context, int rawResId, float rate)
	{
		return new LoopPlayer(context, rawResId, rate);
	}



	void setRate(float rate)
	{
		this.rate = rate;

		// If currently playing, use SoundPool.setRate to set new rate.
		// If pending play is set but not playing yet, it will use this new setting.
		if (playing) {
			soundPool.setRate(streamId, rate);
		}
	}



	void play(float leftVolume, float rightVolume)
	{
		// Volumes are stored first so that a play deferred to the load callback uses the latest
		// values.
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
		
		// If play is requested before the SoundPool has loaded the sound then note
		// a pendingPlay.  The callback from the sound pool OnLoadCompleteListener
		// will then play the sound.
		if (!loaded) {
			pendingPlay = true;
		}
		else {
			if (!playing) {
				// Loop count -1 repeats until paused. While already playing, further calls change
				// neither the volume nor the stream.
				streamId = soundPool.play(soundId, this.leftVolume, this.rightVolume, 1, -1, rate);
				playing = true;			
			}
		}
	}



	boolean isPlaying()
	{
		return playing;
	}



	void stop()
	{
		pendingPlay = false;
		
		if (playing) {
			soundPool.pause(streamId);
		}
		
		soundPool.release();
		
		playing = false;
		soundPool = null;
	}



	boolean isLoaded()
	{
		return loaded;
	}
}
