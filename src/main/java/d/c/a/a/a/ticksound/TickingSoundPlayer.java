/*
 * Plays a ticking sound through a SoundPool once per second while a content-provider setting says
 * ticking is enabled. prepare starts the setting watcher, creates a one-thread executor, queues a
 * background query of the provider and registers an observer for later changes. Each query result
 * is posted to a main-thread handler that calls setPlayerState, and only a change to ENABLED
 * builds the pool and loads samples from another package's assets. The load-complete listener sets
 * ready once every sample has loaded; after that, playTick plays the sample for the current
 * second. unprepare releases the pool, observer, executor and watcher, and prepare can be called
 * again afterwards.
 */
package d.c.a.a.a.ticksound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import watchface.util.Logger;
import watchface.clock.app.core.common.util.SettingWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TickingSoundPlayer implements SettingWatcher.SettingChangeListener {
    /**
     * The provider must return a "settings" column; its first row decides the state.
     */
    public static final Uri SETTINGS_URI = Uri.parse("content://com.samsung.android.watch.watchface.tickingsound.setting.provider/settings");
    public BeatsPerHour beatRate;
    public Context context;
    public ExecutorService executor;
    /**
     * Bound to the main looper, so setPlayerState and sample loading run on the main thread, not
     * on the executor thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 carries the queried PlayerState
            if (msg.what == 1) {
                setPlayerState((PlayerState) msg.obj);
            }
        }
    };
    public SoundLoadListener loadListener = new SoundLoadListener();
    public boolean observing = false;
    /**
     * Context of the sound resource package. It stays null when createPackageContext throws, for
     * example when that package is not installed, and loadSounds then only logs.
     */
    public Context packageContext = null;
    /**
     * Created once and reused; the single executor thread runs each queued execution in turn.
     */
    public SettingQueryTask queryTask = null;
    public boolean ready = false;
    /**
     * Starts at -1 so the first call to playTick always counts as a new second.
     */
    public int lastSecond = -1;
    /**
     * Both playTick and scheduleLoad check its isAvailable before doing anything.
     */
    public SettingWatcher settingsWatcher;
    public ContentObserver settingsObserver = null;
    public SoundPool soundPool = null;
    /**
     * One entry per sample: two for the tick-tock rate, one for the other rates. It is null while
     * nothing is loaded.
     */
    public TickSound[] sounds = null;
    /**
     * Starts as UNKNOWN, so the first query result always counts as a change.
     */
    public PlayerState state = PlayerState.UNKNOWN;

    /**
     * Reads the "settings" column of the first row. The state is ENABLED only when that value is
     * exactly "true". A null cursor or an empty result gives UNKNOWN rather than DISABLED. The
     * cursor is closed once read.
     */
    public static class SettingQueryTask implements Runnable {
        public Context context;
        public Handler handler;

        public SettingQueryTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            Cursor cursor = this.context.getContentResolver().query(TickingSoundPlayer.SETTINGS_URI, null, null, null, null);
            PlayerState playerState = PlayerState.UNKNOWN;
            if (cursor == null) {
                Logger.e("TickingSoundPlayer", "cursor is null!!");
            } else if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("settings");
                Logger.i("TickingSoundPlayer", "data from url: id = " + idx + ", settingVal = " + cursor.getString(idx));
                if (cursor.getString(idx).equals("true")) {
                    playerState = PlayerState.ENABLED;
                } else {
                    playerState = PlayerState.DISABLED;
                }
            } else {
                Logger.e("TickingSoundPlayer", "cursor.moveToFirst failed!!");
            }
            if (cursor != null) {
                cursor.close();
            }
            // The handler delivers this message on the main thread.
            Message msg = this.handler.obtainMessage(1, playerState);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Sets ready only when every entry in sounds reports a successful load; a non-zero status
     * keeps ready false. Callbacks from a replaced pool, or those arriving after release, are
     * ignored.
     */
    public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        /**
         * Set by unprepare before the pool is released, and cleared when ensureSoundPool builds a
         * new pool.
         */
        public boolean released;

        public SoundLoadListener() {
            this.released = false;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Logger.d("TickingSoundPlayer", "sampleId:" + sampleId + " status:" + status + " destroyed:" + this.released);
            if (!this.released && TickingSoundPlayer.this.soundPool == soundPool) {
                boolean ready = true;
                for (int i = 0; i < TickingSoundPlayer.this.sounds.length; i++) {
                    if (TickingSoundPlayer.this.sounds[i].sampleId == sampleId && status == 0) {
                        TickingSoundPlayer.this.sounds[i].loaded = true;
                    }
                    if (!TickingSoundPlayer.this.sounds[i].loaded) {
                        ready = false;
                    }
                }
                TickingSoundPlayer.this.ready = ready;
            }
        }
    }

    /**
     * Chooses the sample files. Only BPH_24000 is continuous: its sample loops instead of being
     * replayed every second.
     */
    public enum BeatsPerHour {
        BPH_3600_TICK_TOCK(false),
        BPH_18000(false),
        BPH_24000(true),
        BPH_36000(false);
        
        private boolean continuous;

        private BeatsPerHour(boolean continuous) {
            this.continuous = continuous;
        }

        public boolean isContinuous() {
            return this.continuous;
        }
    }

    /**
     * sampleId comes from SoundPool.load and streamId from play, with 0 meaning no active stream.
     */
    public static class TickSound {
        public boolean loaded;
        public int sampleId;
        public int streamId;

        public TickSound() {
            this.sampleId = 0;
            this.loaded = false;
            this.streamId = 0;
        }
    }

    public enum PlayerState {
        UNKNOWN,
        DISABLED,
        ENABLED
    }

    /**
     * Nothing is queried or loaded here; that starts in prepare.
     */
    public TickingSoundPlayer(Context context, BeatsPerHour type) {
        this.context = context;
        this.beatRate = type;
        this.settingsWatcher = new SettingWatcher(context, this);
        Logger.d("TickingSoundPlayer", "type:" + type);
        try {
            this.packageContext = context.createPackageContext("com.samsung.android.watch.watchface.tickingsound", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the main handler and only queues another query.
        this.settingsObserver = new ContentObserver(this.handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                TickingSoundPlayer.this.scheduleLoad();
            }
        };
    }

    @Override
    public void onSettingChanged() {
        // Queues a fresh query, just as a provider change does.
        scheduleLoad();
    }

    /**
     * Builds the pool only once. Its single stream slot means only one tick can sound at a time.
     * Clearing released lets callbacks from the new pool count.
     */
    public final void ensureSoundPool() {
        if (this.soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder = builder.setMaxStreams(1);
            AudioAttributes attributes = new AudioAttributes.Builder().setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).build();
            this.soundPool = builder.setAudioAttributes(attributes).build();
            this.loadListener.released = false;
            this.soundPool.setOnLoadCompleteListener(this.loadListener);
        }
    }

    /**
     * Returns the sample id at once; loading finishes asynchronously and is reported to
     * loadListener.
     */
    public final int loadSound(String name) {
        AssetFileDescriptor afd = null;
        try {
            afd = this.packageContext.getAssets().openFd(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int sampleId = this.soundPool.load(afd, 1);
        try {
            // The pool keeps its own copy of the descriptor.
            if (afd != null) {
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleId;
    }

    /**
     * Clears ready first, so playTick stays silent until the new samples report in.
     * BPH_3600_TICK_TOCK loads a tick and a tock sample; the other rates load one sample each.
     */
    public final void loadSounds() {
        String fileName;
        if (this.packageContext == null) {
            Logger.e("TickingSoundPlayer", "TickingSoundResource context not found!!");
            return;
        }
        this.ready = false;
        if (this.beatRate == BeatsPerHour.BPH_3600_TICK_TOCK) {
            this.sounds = new TickSound[2];
            this.sounds[0] = new TickSound();
            this.sounds[1] = new TickSound();
            this.sounds[0].sampleId = loadSound("3600BPH_1sec_Tick.wav");
            this.sounds[1].sampleId = loadSound("3600BPH_1sec_Tock.wav");
            return;
        }
        this.sounds = new TickSound[1];
        this.sounds[0] = new TickSound();
        if (this.beatRate == BeatsPerHour.BPH_18000) {
            fileName = "18000BPH_1sec.wav";
        } else if (this.beatRate == BeatsPerHour.BPH_24000) {
            fileName = "24000BPH_1sec.wav";
        } else if (this.beatRate == BeatsPerHour.BPH_36000) {
            fileName = "36000BPH_1sec.wav";
        } else {
            fileName = null;
        }
        if (fileName != null && !fileName.isEmpty()) {
            this.sounds[0].sampleId = loadSound(fileName);
        }
    }

    /**
     * Reloads only on a real change to ENABLED. Leaving ENABLED keeps the pool and samples but
     * stops the playing streams, and playTick starts no new ones.
     */
    public final void setPlayerState(PlayerState state) {
        if (this.state != state) {
            Logger.d("TickingSoundPlayer", "TickingSoundState changed [" + this.state + "] -> [" + state + "]");
            this.state = state;
            if (this.state == PlayerState.ENABLED) {
                // The pool must exist before unloadSounds and loadSounds call into it.
                ensureSoundPool();
                unloadSounds();
                loadSounds();
            } else {
                stopAll();
            }
        }
    }

    /**
     * Expects the current second and millisecond. While the state is still UNKNOWN and the watcher
     * is unavailable, it asks the watcher to update and plays nothing.
     */
    public void playTick(int second, int millisecond) {
        if (this.state == PlayerState.UNKNOWN && !this.settingsWatcher.isAvailable()) {
            this.settingsWatcher.update();
            return;
        }
        if (this.sounds != null && this.ready) {
            // Plays only once per distinct second, so repeated calls with the same second are
            // ignored.
            if (this.state == PlayerState.ENABLED && second != this.lastSecond) {
                this.lastSecond = second;
                // Ticks play only within the first 100 milliseconds of the second.
                if (millisecond < 100) {
                    int idx = 0;
                    if (this.sounds.length == 2) {
                        // For example, seconds 7 and 8 give idx 1 and 0, which alternates tock and
                        // tick.
                        idx = second % 2;
                    }
                    // A continuous rate starts one looping stream (loop -1) and leaves it running,
                    // doing nothing on later seconds until stopAll clears streamId. The other
                    // rates play the sample once (loop 0) each second.
                    if (this.beatRate.isContinuous()) {
                        if (this.sounds[idx].streamId == 0) {
                            this.sounds[idx].streamId = this.soundPool.play(this.sounds[idx].sampleId, 1.0f, 1.0f, 2, -1, 1.0f);
                        }
                    } else {
                        this.sounds[idx].streamId = this.soundPool.play(this.sounds[idx].sampleId, 1.0f, 1.0f, 2, 0, 1.0f);
                    }
                }
            }
        }
    }

    /**
     * scheduleLoad returns without doing anything while executor is null, so the executor must
     * exist first. The ENABLED branch covers a prepare after unprepare: state stays ENABLED there,
     * and setPlayerState reloads only on a change.
     */
    public void prepare() {
        Logger.d("TickingSoundPlayer", "prepare");
        this.settingsWatcher.start();
        if (this.executor == null) {
            // One worker thread and an unbounded queue, so queries run one at a time in order.
            this.executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque());
        }
        scheduleLoad();
        if (this.state == PlayerState.ENABLED) {
            ensureSoundPool();
            unloadSounds();
            loadSounds();
        }
        registerObserver();
    }

    public final void registerObserver() {
        if (!this.observing) {
            this.observing = true;
            // With notifyForDescendants false, only changes to this exact URI are reported.
            this.context.getContentResolver().registerContentObserver(SETTINGS_URI, false, this.settingsObserver);
        }
    }

    /**
     * Resetting streamId to 0 lets a continuous sound start again on the next playTick.
     */
    public void stopAll() {
        if (this.sounds != null) {
            int i = 0;
            while (true) {
                if (i < this.sounds.length) {
                    if (this.sounds[i].streamId != 0) {
                        this.soundPool.stop(this.sounds[i].streamId);
                        this.sounds[i].streamId = 0;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Needs soundPool to be non-null whenever sounds is. Leaving sounds null keeps playTick
     * silent.
     */
    public final void unloadSounds() {
        if (this.sounds != null) {
            int i = 0;
            while (true) {
                if (i < this.sounds.length) {
                    this.soundPool.unload(this.sounds[i].sampleId);
                    this.sounds[i] = null;
                    i++;
                } else {
                    this.sounds = null;
                    return;
                }
            }
        }
    }

    /**
     * released is set before unloading, so late load callbacks from this pool are ignored. state
     * and lastSecond are kept for the next prepare.
     */
    public void unprepare() {
        Logger.d("TickingSoundPlayer", "unprepare");
        if (this.soundPool != null) {
            this.loadListener.released = true;
            unloadSounds();
            this.soundPool.release();
            this.soundPool = null;
        }
        unregisterObserver();
        if (this.executor != null) {
            // shutdown lets an already queued query finish, and its result still arrives on the
            // handler.
            this.executor.shutdown();
            this.executor = null;
        }
        this.settingsWatcher.stop();
    }

    public final void unregisterObserver() {
        if (this.observing) {
            this.observing = false;
            this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
        }
    }


    /**
     * Does nothing before prepare, after unprepare, or while the watcher reports it is
     * unavailable.
     */
    public final void scheduleLoad() {
        if (this.executor != null && this.settingsWatcher.isAvailable()) {
            if (this.queryTask == null) {
                this.queryTask = new SettingQueryTask(this.context, this.handler);
            }
            this.executor.execute(this.queryTask);
        }
    }
}
