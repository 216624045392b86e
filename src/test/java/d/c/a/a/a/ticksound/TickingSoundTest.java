/*
 * Runs the tick-sound player under Robolectric against the tick-sound package installed from an
 * apk. Each test writes the package's "settings" value through the content resolver, then calls
 * settle so the player's main-thread messages, executor queries and posted results all run before
 * anything is checked. The AssetSoundPool shadow names every asset sample by its apk offset, so a
 * test can mark chosen samples as loaded and count their playbacks. KeptCursorProvider keeps each
 * cursor it returns, so a test can check that the player closed all of them.
 */
package d.c.a.a.a.ticksound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import d.c.a.a.a.ticksound.TickingSoundPlayer.BeatsPerHour;
import d.c.a.a.a.ticksound.TickingSoundPlayer.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import com.samsung.android.watch.watchface.tickingsound.SettingProvider;

import watchface.clock.app.core.common.util.SettingWatcher;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * The tick sound player's own rules; FaceJobsTest plays it through the face. The stand-in
 * tick-sound package is installed from target/tickingsound.apk, which holds its manifest (with
 * the settings provider) and its wavs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TickingSoundTest.AssetSoundPool.class)
public class TickingSoundTest {
    /**
     * Names each sample loaded from an apk asset "@" + its offset, so a test can finish its load
     * and tell the samples apart, and keeps the stopped stream ids.
     */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        /**
         * Stream ids passed to stop, in call order; the disabling test compares this with the one
         * looping stream.
         */
        public final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) {
            // The name built here is the same "@" + offset string that path() builds, so
            // notifyPathLoaded and getPathPlaybacks can reach this exact sample.
            return load("@" + offset, priority);
        }

        @Implementation
        protected void stop(int streamId) {
            // Only records the id, so a test can see which streams the player stopped.
            this.stopped.add(streamId);
        }
    }

    /** The tick-sound package's settings provider, keeping each cursor that it hands out. */
    public static class KeptCursorProvider extends SettingProvider {
        /**
         * Every cursor this provider returned, in query order, so a test can check each one was
         * closed.
         */
        public final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The package's own provider answers; this override only keeps a reference to the
            // result.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            this.cursors.add(cursor);
            return cursor;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void install() {
        PackageManager pm = this.app.getPackageManager();
        // GET_PROVIDERS brings the manifest's settings provider into the package info, so
        // installing it also registers that provider.
        PackageInfo info = pm.getPackageArchiveInfo(new File("target/tickingsound.apk").getAbsolutePath(), PackageManager.GET_PROVIDERS);
        // Installing sends no broadcast; the first test sends ACTION_PACKAGE_ADDED itself to show
        // the player waits for it.
        shadowOf(pm).installPackage(info);
    }

    private void setting(String value) {
        ContentValues values = new ContentValues();
        values.put("settings", value);
        // The player sees this write only through its own watcher, so the caller must settle
        // before checking state.
        this.app.getContentResolver().update(TickingSoundPlayer.SETTINGS_URI, values, null, null);
    }

    /** Runs the main thread's messages, waits for the queued queries, then runs their results. */
    private static void settle(TickingSoundPlayer player) throws Exception {
        // Delivers the observer and broadcast messages, which queue the player's queries.
        shadowOf(Looper.getMainLooper()).idle();
        if (player.executor != null) {
            // Skipped when the player has no executor; otherwise blocks until the empty task has
            // run.
            player.executor.submit(() -> { }).get();
        }
        // Runs the results that the executor's work posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String path(TickingSoundPlayer player, String name) throws Exception {
        // Yields the same name _load gave the sample; openFd needs the asset to be stored
        // uncompressed in the apk.
        return "@" + player.packageContext.getAssets().openFd(name).getStartOffset();
    }

    @Test
    public void staysSilentWhileThePackageIsAbsentAndQueriesOnceItIsAdded() throws Exception {
        TickingSoundPlayer player = new TickingSoundPlayer(this.app, BeatsPerHour.BPH_24000);
        player.prepare();
        // With the package absent, a tick must not create a sound pool.
        player.playTick(1, 0);
        settle(player);
        assertFalse(player.settingsWatcher.isAvailable());
        assertEquals(PlayerState.UNKNOWN, player.state);
        assertNull(player.soundPool);

        install();
        setting("true");
        settle(player);
        // Installing and writing the setting alone leave the state UNKNOWN; the player queries
        // only after the package-added broadcast below.
        assertEquals(PlayerState.UNKNOWN, player.state);
        this.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SettingWatcher.PACKAGE)));
        settle(player);
        assertTrue(player.settingsWatcher.isAvailable());
        assertEquals(PlayerState.ENABLED, player.state);
        player.unprepare();
    }

    @Test
    public void tickTockAlternatesItsTwoSamplesBySecond() throws Exception {
        install();
        setting("true");
        TickingSoundPlayer player = new TickingSoundPlayer(this.app, BeatsPerHour.BPH_3600_TICK_TOCK);
        player.prepare();
        settle(player);
        // Shadow.extract returns an AssetSoundPool because the class's Config installs that
        // shadow.
        AssetSoundPool pool = Shadow.extract(player.soundPool);
        String tick = path(player, "3600BPH_1sec_Tick.wav");
        String tock = path(player, "3600BPH_1sec_Tock.wav");
        // Only the tick sample is marked loaded, so the tick at second 6 must play nothing.
        pool.notifyPathLoaded(tick, true);
        player.playTick(6, 0);
        assertTrue(pool.getPathPlaybacks(tick).isEmpty());
        pool.notifyPathLoaded(tock, true);
        player.playTick(7, 0);
        player.playTick(8, 0);
        player.playTick(9, 0);
        player.playTick(10, 500);
        // Of the four ticks from second 7, two play the tock sample and one plays the tick sample.
        assertEquals(2, pool.getPathPlaybacks(tock).size());
        assertEquals(1, pool.getPathPlaybacks(tick).size());
        // A loop of 0 means SoundPool plays the sample once.
        assertEquals(0, pool.getPathPlaybacks(tick).get(0).loop);
        player.unprepare();
    }

    @Test
    public void disablingStopsTheLoopingStreamAndEachQueryClosesItsCursor() throws Exception {
        install();
        KeptCursorProvider provider = Robolectric.buildContentProvider(KeptCursorProvider.class)
                .create(TickingSoundPlayer.SETTINGS_URI.getAuthority()).get();
        setting("true");
        TickingSoundPlayer player = new TickingSoundPlayer(this.app, BeatsPerHour.BPH_24000);
        player.prepare();
        settle(player);
        AssetSoundPool pool = Shadow.extract(player.soundPool);
        pool.notifyPathLoaded(path(player, "24000BPH_1sec.wav"), true);
        player.playTick(1, 0);
        // The one looping stream started by the first tick; disabling must stop exactly this id.
        int stream = player.sounds[0].streamId;
        // A loop of -1 makes SoundPool repeat the sample until the stream is stopped.
        assertEquals(-1, pool.getPathPlaybacks(path(player, "24000BPH_1sec.wav")).get(0).loop);

        setting("false");
        settle(player);
        assertEquals(PlayerState.DISABLED, player.state);
        assertEquals(List.of(stream), pool.stopped);
        // One cursor for the query after prepare and one for the query after the setting turned
        // false.
        assertEquals(2, provider.cursors.size());
        assertTrue(provider.cursors.stream().allMatch(Cursor::isClosed));
        player.unprepare();
    }
}
