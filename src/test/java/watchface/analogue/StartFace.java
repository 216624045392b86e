package watchface.analogue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.clockwork.ambient.offload.AmbientOffloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import d.c.a.a.a.ticksound.TickingSoundPlayer;

import watchface.offload.OffloadLayout;

/**
 * The start: runs the watch face service as Android would, on a 450x450 round watch, and saves
 * what it draws under target/start/. Run it with `mvn test -Dtest=StartFace`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w450dp-h450dp-round-mdpi")
public class StartFace {

    /** The surface Android hands the engine: here a bitmap, saved on request. */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * The same 450 px square as the surface frame and the round qualifier.
         */
        final Bitmap bitmap = Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888);
        int frames = 0;

        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Each posted frame is counted, so frames > 0 shows that the engine drew.
         */
        public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 450, 450); }
        public Surface getSurface() { return null; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }

        void save(String name) throws Exception {
            StartFace.save(bitmap, name + ".png after " + frames + " frames");
        }
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        // Only the first word names the file: "1-visible.png after 3 frames" is saved as
        // 1-visible.png, and the rest is only printed.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.split(" ")[0]))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved target/start/" + name);
    }

    static void pass(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task that falls
        // due on the way; ZERO runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Sets the watch's clock, in UTC, to 10:10:30; Robolectric starts it at 1970-01-01 00:00. */
    static void setClockTo101030() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 10 × 3600 + 10 × 60 + 30 = 36,630 s, so 36,630,000 ms on 1970-01-01.
        SystemClock.setCurrentTimeMillis(Duration.ofHours(10).plusMinutes(10).plusSeconds(30).toMillis());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setClockTo101030();

        // The device's display offload service.
        AmbientOffloadService offload = Robolectric.setupService(AmbientOffloadService.class);
        // Binding to the offload component in this package returns the service above, in the same
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), OffloadLayout.SERVICE_CLASS), offload.onBind(null));

        installTickSound(app);
        BitmapHolder holder = new BitmapHolder();
        AnalogueWatchFaceService.FaceEngine engine = showEngine(holder);
        pass(Duration.ofSeconds(1));
        // Robolectric's SoundPool loads nothing: report the tick sample loaded, as the device would.
        TickingSoundPlayer ticks = engine.face.hands.tickingSound;
        ticks.loadListener.onLoadComplete(ticks.soundPool, ticks.sounds[0].sampleId, 0);
        pass(Duration.ofSeconds(1));
        System.out.println("start: tick sound " + ticks.state + ", stream " + ticks.sounds[0].streamId);
        holder.save("1-visible");
        pass(Duration.ofMinutes(1));
        holder.save("2-a-minute-later");

        engine.onAmbientModeChanged(true, 0);
        pass(Duration.ofSeconds(1));
        holder.save("3-ambient");
        System.out.println("start: offload service got " + offload.calls);
        // The last entry is the layout sent most recently.
        Bundle layout = offload.parameters.get(offload.parameters.size() - 1);
        save(layout.getParcelable("background", Bitmap.class), "3-offload-background.png with "
                + layout.getParcelableArrayList("layers", Bundle.class).size() + " hand layers");
        // The battery runs low while the face sleeps: the character turns to its low-battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_BATTERY_LOW, true));
        pass(Duration.ofSeconds(1));
        System.out.println("start: contextual state " + engine.face.hands.stateTracker.getState());
        engine.onAmbientModeChanged(false, 0);
        pass(Duration.ofSeconds(1));
        holder.save("4-interactive-again");

        // The user picks the third dial and hands, and the choice is saved.
        engine.face.setCustomParameter("clockdial", "dial_3");
        engine.face.setCustomParameter("clockhands", "hands_3");
        // Saves the choice and broadcasts a reload.
        engine.face.onReset();
        pass(Duration.ofSeconds(1));
        holder.save("5-dial_3-hands_3");

        // Hidden before destroyed, as Android does.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /** The tick-sound package, with its setting on. */
    static void installTickSound(Application app) {
        PackageManager pm = app.getPackageManager();
        // The apk must already exist at target/tickingsound.apk; it is installed together with its
        // providers.
        shadowOf(pm).installPackage(pm.getPackageArchiveInfo(
                new File("target/tickingsound.apk").getAbsolutePath(), PackageManager.GET_PROVIDERS));
        ContentValues on = new ContentValues();
        on.put("settings", "true");
        app.getContentResolver().update(TickingSoundPlayer.SETTINGS_URI, on, null, null);
    }

    /** The service's engine as Android runs it: created, given a 450x450 surface, made visible. */
    static AnalogueWatchFaceService.FaceEngine showEngine(BitmapHolder holder) throws Exception {
        AnalogueWatchFaceService service = Robolectric.setupService(AnalogueWatchFaceService.class);
        AnalogueWatchFaceService.FaceEngine engine = (AnalogueWatchFaceService.FaceEngine) service.onCreateEngine();
        // Attached before onCreate, the order in which the system sets up an engine.
        attach(engine);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 450, 450);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * What the system's attach gives the engine: its wrapper, which says whether it is a preview
     * (here: not). The window session behind it does not exist under Robolectric.
     */
    static void attach(Object engine) throws Exception {
        // Unsafe.allocateInstance makes the wrapper without running its constructor, which would
        // need the window session; every field keeps its default.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        // mIWallpaperEngine is private to WallpaperService.Engine, so the field is looked up on
        // that class rather than on the engine's own.
        Field field = android.service.wallpaper.WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        field.setAccessible(true);
        field.set(engine, wrapper);
    }
}
