/*
 * Robolectric tests on a 450x450 round screen that run the face through the service engine built
 * by StartFace.showEngine, or that build a face or a hands item directly. They check that frames
 * are posted to the bitmap surface, that taps are mapped back to native coordinates, and that the
 * tick sound plays one looping stream until ambient stops it. They also check that entering
 * ambient binds to the offload service and sends it one layout bundle, and that a low-battery
 * broadcast changes the sleeping character's state. Each test tears down what it built.
 */
package watchface.analogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Size;

import com.google.android.clockwork.ambient.offload.AmbientOffloadService;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import d.c.a.a.a.ticksound.TickingSoundPlayer;
import d.c.a.a.a.ticksound.TickingSoundTest;
import watchface.analogue.state.WatchStateManager;
import watchface.data.ServiceRegistry;
import watchface.mode.DisplayMode;
import watchface.offload.OffloadLayout;

/** The service's engine, the ticking sound, the ambient offload and the contextual state, through the face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w450dp-h450dp-round-mdpi")
public class FaceJobsTest {

    final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        StartFace.pass(Duration.ZERO);
    }

    @Before
    public void setUp() {
        // Every test starts at 10:10:30 UTC, and faces built later read that time.
        StartFace.setClockTo101030();
    }

    @Test
    public void theServiceEngineDrivesItsFace() throws Exception {
        StartFace.BitmapHolder holder = new StartFace.BitmapHolder();
        // showEngine creates the engine, gives it the 450x450 holder as its surface and makes it
        // visible.
        AnalogueWatchFaceService.FaceEngine engine = StartFace.showEngine(holder);
        AnalogueWatchFace face = engine.face;
        // The wrapper planted by StartFace.attach reports that the engine is not a preview.
        assertFalse(face.isPreview());
        idle();
        // frames counts unlockCanvasAndPost calls, so a posted frame is proven; pixel checks here
        // use the 450 / 360 = 1.25 scale, which puts the numeral's (180, 74) at (225, 92).
        assertTrue(face.isVisible() && holder.frames > 0);
        // The screen is round: the corners are masked.
        assertNotNull(face.clipPath);
        // The 12 numeral under the shade, scaled by 1.25.
        assertEquals(82, Color.red(holder.bitmap.getPixel(225, 92)), 3);

        List<String> taps = new ArrayList<>();
        // Records each tap as type@x,y; add returns true, so the tap reads as handled.
        FaceWidget target = new FaceWidget() {
            @Override
            public boolean onTap(int type, int x, int y, long eventTime) {
                return taps.add(type + "@" + x + "," + y);
            }
        };
        target.setGeometry(0, 0, 40, 40);
        face.getWidget().add(target);
        // A tap at surface point (25, 25) reaches the widget at (20, 20), because 25 / 1.25 = 20
        // on the native face; that lies inside its 40 px box, and it arrives with type 2.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 25, 25, 0, null, false);
        assertEquals(List.of("2@20,20"), taps);

        engine.onAmbientModeChanged(true, 0);
        assertTrue(face.isAmbient());
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        assertTrue(face.layers.isEmpty());
    }

    @Test
    @Config(shadows = TickingSoundTest.AssetSoundPool.class)
    public void theVisibleFaceTicksOneLoopingStreamThatAmbientStops() throws Exception {
        StartFace.installTickSound(app);
        AnalogueWatchFaceService.FaceEngine engine = StartFace.showEngine(new StartFace.BitmapHolder());
        TickingSoundPlayer ticks = engine.face.hands.tickingSound;
        // Blocks until an empty task on the player's executor has run, before the main looper is
        // idled.
        ticks.executor.submit(() -> { }).get();
        idle();
        // Robolectric's SoundPool loads nothing: the sample's load is reported as the device would.
        ticks.loadListener.onLoadComplete(ticks.soundPool, ticks.sounds[0].sampleId, 0);
        StartFace.pass(Duration.ofSeconds(2));
        TickingSoundTest.AssetSoundPool pool = Shadow.extract(ticks.soundPool);
        // The shadow pool records playbacks under '@' plus the sample's start offset in the
        // package's assets.
        String sound = "@" + ticks.packageContext.getAssets().openFd("24000BPH_1sec.wav").getStartOffset();
        assertEquals(1, pool.getPathPlaybacks(sound).size());
        // There is one stream only, with loop set to -1, SoundPool's value for looping without
        // end.
        assertEquals(-1, pool.getPathPlaybacks(sound).get(0).loop);

        engine.onAmbientModeChanged(true, 0);
        // Entering ambient stops stream 1, the stream that was playing.
        assertEquals(List.of(1), pool.stopped);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void ambientSendsTheFaceWithoutHandsAndTheTurningHandLayersOnce() {
        AmbientOffloadService offload = Robolectric.setupService(AmbientOffloadService.class);
        // Binds the offload component name in the app's package to the service's binder, so the
        // face's bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), OffloadLayout.SERVICE_CLASS), offload.onBind(null));
        AnalogueWatchFace face = new AnalogueWatchFace(app, DisplayMode.NORMAL, null);
        face.onCreate();
        face.setPreview(false);
        face.applySize(new Size(450, 450));
        face.setVisible(true);
        idle();
        // Once the looper has run, the binding has enabled the layout.
        assertTrue(face.offloadLayout.enabled);

        face.setAmbientMode(true);
        idle();
        // Entering ambient sends exactly one parameters bundle.
        assertEquals(1, offload.parameters.size());
        Bundle layout = offload.parameters.get(0);
        Bitmap background = layout.getParcelable("background", Bitmap.class);
        // No hour hand at 10 o'clock, but the character baked in below the animation's reach.
        assertTrue(Color.blue(background.getPixel(164, 182)) < 100);
        // Alpha is forced opaque so that only colour is compared; the 0x030303 delta applies to
        // the packed int value.
        assertEquals(Color.rgb(131, 170, 255), background.getPixel(362, 330) | 0xFF000000, 0x030303);
        List<Bundle> layers = layout.getParcelableArrayList("layers", Bundle.class);
        // There are four hand layers: hour, hour, minute, minute, as sources lists them.
        assertEquals(4, layers.size());
        Bundle metrics = layout.getBundle("metrics");
        Bundle mappings = layout.getBundle("mappings");
        String[] sources = {"time.hour12", "time.hour12", "time.min", "time.min"};
        // Degrees per unit: 12 hours * 30 = 360 and 60 minutes * 6 = 360.
        float[] scales = {30, 30, 6, 6};
        for (int i = 0; i < 4; i++) {
            // Each layer's angle names a metric, and the metric's first mapping id names a float
            // array whose first value is the scale.
            Bundle metric = metrics.getBundle(layers.get(i).getString("angle"));
            assertEquals(sources[i], metric.getString("source"));
            assertEquals(scales[i], mappings.getFloatArray(metric.getStringArray("mappings")[0])[0], 0);
        }

        // A refresh in ambient updates the layout once more, and no more.
        face.refresh();
        // A refresh in ambient sends a second bundle, making two.
        assertEquals(2, offload.parameters.size());
        face.setAmbientMode(false);
        assertNull(face.offloadLayout.sentLayout);
        face.setVisible(false);
        face.onDestroy();
        // Destroying the face unbinds its offload connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(face.offloadLayout.connection));
    }

    @Test
    public void aLowBatteryTurnsTheSleepingCharacterToItsLowBatteryAnimation() {
        // Built directly, outside any face, for the hands_3 type; the item and the service
        // registry are cleaned up by hand at the end.
        AnalogueTimeItem hands = new AnalogueTimeItem(app, DisplayMode.NORMAL, "hands_3");
        hands.init();
        hands.applyState(true, false, false);
        hands.setAmbientMode(true, true, new ArrayList<>());
        idle();
        // Clears earlier logs, so the match below only sees lines written after the battery
        // broadcast.
        ShadowLog.clear();
        // Being sticky, the broadcast also reaches receivers registered after it was sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_BATTERY_LOW, true));
        idle();
        // The low flag turns the state to LOW_BATTERY, and the item logs the path of the
        // low-battery animation.
        assertEquals(WatchStateManager.WatchState.LOW_BATTERY, hands.stateTracker.getState());
        assertTrue(ShadowLog.getLogsForTag("AnalogueFontTimeItem").stream().anyMatch(log ->
                log.msg.equals("filepath = Analogue font(Serif font)/[Wise]serif_03_low battery.json")));
        hands.destroy();
        // Clears the ServiceRegistry singleton, so state from this test does not reach later ones.
        ServiceRegistry.getInstance().clear();
    }
}
