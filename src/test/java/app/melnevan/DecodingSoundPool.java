/*
 * Stands in for SoundPool in the app's tests. Each load records the pool and its resource in the
 * static pools list, which decodeAll, sounding, streamRates and soundingCount then walk; a pool
 * counts only until release marks it. StartTest.launch clears the list, since it is static and
 * would otherwise carry pools from one test to the next. A pool remembers only the resource of its
 * latest load.
 */
package app.melnevan;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test shadow that plays the device's decoder: Robolectric's SoundPool never completes a load, so
 * decodeAll() completes every pending one. It also remembers which pools are released, so a test
 * can tell what still sounds, and gives each playback a stream id of its own, apart from the sound
 * ids, whose rate setRate changes.
 */
@Implements(SoundPool.class)
public class DecodingSoundPool extends ShadowSoundPool {
    static final List<DecodingSoundPool> pools = new ArrayList<>();

    /**
     * Shared by all pools and never reset, so ids keep rising from test to test. For example, with
     * the value at 100, the first play returns 101.
     */
    private static int lastStreamId = 100;

    /**
     * The current rate for each stream id this pool handed out. Only _play adds entries, and
     * setRate updates them.
     */
    private final Map<Integer, Float> streamRates = new HashMap<>();
    private int resId;
    private boolean decoded;
    private boolean released;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        this.resId = resId;
        pools.add(this);
        // Returns Robolectric's sound id unchanged. Only the stream id returned by play is
        // replaced.
        return super.load(context, resId, priority);
    }

    @Implementation
    @Override
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
        super._play(soundId, left, right, priority, loop, rate, playerIId);
        // Pre-increment: the map key and the return value are the same new id.
        streamRates.put(++lastStreamId, rate);
        return lastStreamId;
    }

    @Implementation
    protected void setRate(int streamId, float rate) {
        // Ids this pool did not hand out are ignored, so a setRate aimed at another pool's stream
        // changes nothing here.
        if (streamRates.containsKey(streamId)) {
            streamRates.put(streamId, rate);
        }
    }

    @Implementation
    protected void release() {
        released = true;
    }

    /** Completes each load not yet completed; returns how many. */
    static int decodeAll() {
        int count = 0;
        // Walks a copy, because notifyResourceLoaded runs the app's load listener, which may load
        // into a new pool and add to pools during the loop. Such new pools wait for the next call.
        for (DecodingSoundPool pool : new ArrayList<>(pools)) {
            // Each pool completes at most once, and a released one never does. The count is
            // therefore the number of newly finished loads: StartTest expects 60 at startup, and
            // WaveActivityTest expects 0 after destroy.
            if (!pool.decoded && !pool.released) {
                pool.decoded = true;
                pool.notifyResourceLoaded(pool.resId, true);
                count++;
            }
        }
        return count;
    }

    /** The playbacks of resId on pools that are not released: what sounds now. */
    static List<Playback> sounding(int resId) {
        List<Playback> result = new ArrayList<>();
        for (DecodingSoundPool pool : pools) {
            if (!pool.released) {
                result.addAll(pool.getResourcePlaybacks(resId));
            }
        }
        return result;
    }

    /** The rates that the streams of resId on pools that are not released play at now. */
    static List<Float> streamRates(int resId) {
        List<Float> result = new ArrayList<>();
        for (DecodingSoundPool pool : pools) {
            // Streams belong to a pool, not to a resource, so only pools whose latest load was
            // resId contribute rates.
            if (!pool.released && pool.resId == resId) {
                result.addAll(pool.streamRates.values());
            }
        }
        return result;
    }

    /** Every playback on a pool that is not released. */
    static int soundingCount() {
        int count = 0;
        for (DecodingSoundPool pool : pools) {
            if (!pool.released) {
                // Counts only the playbacks of the pool's own resource.
                count += pool.getResourcePlaybacks(pool.resId).size();
            }
        }
        return count;
    }
}
