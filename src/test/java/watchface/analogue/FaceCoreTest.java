/*
 * Robolectric tests of one AnalogueWatchFace, built at 10:10:30 UTC in setUp and hidden and
 * destroyed in tearDown. They draw the face into a bitmap and read pixels to check scaling, layer
 * order and the round mask. They switch visibility and ambient mode and check that the change
 * reaches the hands and dial items. They send keyguard, settings and locale changes and check that
 * the lock flags and the hour angle follow, and they register update listeners that remove
 * themselves while being told. Posted work runs only when the main looper is advanced through
 * StartFace.pass.
 */
package watchface.analogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.provider.Settings;
import android.util.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.resources.util.Callback;
import app.ui.resources.util.HideInformationMonitor;
import watchface.mode.DisplayMode;

/** The face core: layers drawn in order, size and clip, state and lock reaching the layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCoreTest {

    final Application app = RuntimeEnvironment.getApplication();
    AnalogueWatchFace face;

    static void idle() {
        StartFace.pass(Duration.ZERO);
    }

    @Before
    public void setUp() {
        // The clock is set before the face is built, so its hands start from 10:10:30.
        StartFace.setClockTo101030();
        face = new AnalogueWatchFace(app, DisplayMode.NORMAL, null);
        face.onCreate();
        face.setPreview(false);
    }

    @After
    public void tearDown() {
        face.setVisible(false);
        face.onDestroy();
    }

    @Test
    public void drawsLayersInOrderScaledIntoTheNativeSizeAndClippedRound() {
        // The native 360 square is scaled to fit the 400 px height and centred across the 450 px
        // width: left = (450 - 400) / 2 = 25, top = 0.
        face.applySize(new Size(450, 400));
        assertEquals(25, face.getWidget().getGeometry().left);
        assertEquals(0, face.getWidget().getGeometry().top);
        face.setRoundClip(true);
        face.setVisible(true);

        Bitmap frame = Bitmap.createBitmap(450, 400, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        face.draw(new Canvas(frame));
        // A point (x, y) on the native face lands at (25 + x * scale, y * scale), so the numeral's
        // (180, 74) lands at (225, 82).
        float scale = 400 / 360f;
        // The 12 numeral, white under the 68% shade.
        int numeral = frame.getPixel(25 + (int) (180 * scale), (int) (74 * scale));
        assertEquals(82, Color.red(numeral), 3);
        // The hour hand (10:10, hands_2 blue) above the shade, 60 px from the centre towards 10.
        int hour = frame.getPixel(25 + (int) (131 * scale), (int) (146 * scale));
        // (131, 146) scales to (170, 162); the hex value serves as the failure message.
        assertTrue(Integer.toHexString(hour), Color.blue(hour) > 200 && Color.red(hour) < 80);
        // Black fill beside the numerals, and the corner outside the circle masked.
        assertEquals(Color.BLACK, frame.getPixel(300, 380));
        // The corner is black because the mask covers it, not because a layer drew there.
        assertEquals(Color.BLACK, frame.getPixel(3, 3));
        Region clip = new Region();
        // Turned into a region over the whole frame, the clip path holds the corner but not the
        // centre, so the path is the masked area outside the circle.
        clip.setPath(face.clipPath, new Region(0, 0, 450, 400));
        assertTrue(clip.contains(3, 3));
        assertFalse(clip.contains(225, 200));
    }

    @Test
    public void visibilityAndAmbientReachEveryItemAndItsHooks() {
        AnalogueTimeItem hands = face.hands;
        // The time source is attached at creation, before the face is visible; destroy clears it.
        assertNotNull(hands.timeSource);
        assertFalse(hands.isActive());

        face.setVisible(true);
        assertTrue(hands.isActive() && face.dialItem.isActive());
        StartFace.pass(Duration.ofMillis(600));
        assertTrue(hands.tickSync.isRunning());

        // Ambient deactivates both items, hides the second hand and the hour shadow, and stops the
        // tick synchroniser.
        face.setAmbientMode(true);
        assertFalse(hands.isActive() || face.dialItem.isActive());
        assertFalse(hands.secondHand.isVisible() || hands.hourShadow.isVisible());
        assertFalse(hands.tickSync.isRunning());

        face.setAmbientMode(false);
        assertTrue(hands.secondHand.isVisible() && hands.isActive());

        face.setVisible(false);
        face.onDestroy();
        assertNull(hands.timeSource);
        assertTrue(face.layers.isEmpty());
        // A new face replaces the destroyed one, so tearDown has a live face to hide and destroy.
        face = new AnalogueWatchFace(app, DisplayMode.NORMAL, null);
        face.onCreate();
    }

    @Test
    public void lockFollowsKeyguardAndHiddenInformationAndLocaleReachesTheLayers() {
        face.setVisible(true);
        idle();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceLocked(true);

        // Information shown: screen-off does not lock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(face.deviceLocked);

        // Hiding information re-reads the state through message 4, which locks.
        Settings.Secure.putInt(app.getContentResolver(), HideInformationMonitor.SETTING, 0);
        idle();
        // The lock reaches the hands item too, which also loses its focus.
        assertTrue(face.deviceLocked && face.hands.deviceLocked && !face.hands.focused);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertFalse(face.deviceLocked || face.hands.deviceLocked);
        // Screen-off now locks, since information is still hidden.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(face.deviceLocked);

        // A locale change makes the session read the time again, and the hands follow it.
        face.hands.hourHand.setOrientation(0);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        // Resetting the hand to 0 proves that the locale change set it again: at 10:10:30 the hour
        // hand stands at (10 + 10.5 / 60) * 30 = 305.25 degrees.
        assertEquals(305.25f, face.hands.hourHand.getOrientation(), 0.5f);
    }

    @Test
    public void updateListenersHearTheTreeBecomeReadyAndMayLeaveWhileTold() throws Exception {
        List<String> heard = new ArrayList<>();
        Callback staying = () -> heard.add("staying");
        Callback later = () -> heard.add("later");
        // Removes itself, and a listener further down the list, while the list is being walked, so
        // notification must tolerate removal.
        Callback leaving = new Callback() {
            @Override
            public void onResourceReady() {
                heard.add("leaving");
                face.removeUpdateListener(this);
                // one further down the list is taken out before its turn
                face.removeUpdateListener(later);
            }
        };
        face.addUpdateListener(staying);
        face.addUpdateListener(leaving);
        face.addUpdateListener(later);
        // Adding staying a second time still leaves a single entry, as the final list shows.
        face.addUpdateListener(staying);
        assertFalse(face.isResourceReady());

        // Resources become ready off the main thread, so readiness is polled with real sleeps and
        // looper idles for up to 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!face.isResourceReady() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(face.isResourceReady());
        // Staying is heard first and leaving second; later is never heard, because it was removed
        // before its turn.
        assertEquals(List.of("staying", "leaving"), heard.subList(0, 2));
        assertFalse(heard.contains("later") || face.notifying);
        assertEquals(List.of(staying), face.updateListeners);
    }
}
