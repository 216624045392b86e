package watchface.analogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalTime;
import java.util.EnumSet;
import java.util.TimeZone;

import watchface.animation.AnimationWidget;
import watchface.data.ServiceRegistry;
import watchface.mode.DisplayMode;
import watchface.time.TimeChange;
import watchface.time.TimeListener;
import watchface.time.TimeUnit;
import watchface.time.TimeValue;

/**
 * The hands item as the face builds and drives it: live and preview time, the second hand's
 * sweep, the animated move between live and preview time, and the character in each mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAndHandsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AnalogueWatchFace face;
    private AnalogueTimeItem item;

    @Before
    public void setUp() {
        // In UTC the parsed time of day equals the millis set in show, so the angles follow the
        // string.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // frames run as the clock is moved, not moving it themselves
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (face != null) {
            face.setVisible(false);
            face.onDestroy();
        }
        if (item != null) {
            item.destroy();
            // The registry outlives the item; clearing it keeps the item's entries out of the next
            // test.
            ServiceRegistry.getInstance().clear();
        }
    }

    /** Shows a face at the given time as the engine does: create, preview flag, size, visible. */
    private AnalogueTimeItem show(DisplayMode mode, boolean preview, String time) {
        // Sets the clock to that time on 1970-01-01.
        SystemClock.setCurrentTimeMillis(LocalTime.parse(time).toSecondOfDay() * 1000L);
        face = new AnalogueWatchFace(app, mode, null);
        face.onCreate();
        face.setPreview(preview);
        face.applySize(new Size(360, 360));
        face.setVisible(true);
        return face.hands;
    }

    /** Moves the clock in 10 ms steps: with the choreographer paused, a frame runs after each. */
    private static void pass(long millis) {
        // Steps of 10 ms, rounded up: pass(1030) runs 103 steps and pass(5) runs one.
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void assertHands(AnalogueTimeItem hands, float hour, float minute, float second) {
        assertEquals(hour, hands.hourHand.getOrientation(), 0.5f);
        assertEquals(minute, hands.minuteHand.getOrientation(), 0.5f);
        // Only the second hand is taken modulo 360, since its angle may run past a full turn.
        assertEquals(second, hands.secondHand.getOrientation() % 360, 0.5f);
    }

    /** The hand is off the long way round between the two angles, i.e. it went the short way. */
    private static void assertShortWay(float angle, float from, float to) {
        // Fails only when the angle lies strictly between from and to, with from below to.
        assertFalse(angle + " between " + from + " and " + to, angle > from && angle < to);
    }

    private static Bitmap draw(FaceWidget widget) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main thread until the animation loaded last is the one shown, and ready. */
    private static void awaitAnimation(AnalogueTimeItem item) throws InterruptedException {
        // Real time is slept between rounds. After 500 rounds it gives up, and the checks that
        // follow report the failure.
        for (int i = 0; i < 500 && !(item.getFace().q() && item.animation == item.pendingAnimation); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void liveTimeDrivesHandsThroughEachUnit() {
        AnalogueTimeItem hands = show(DisplayMode.NORMAL, false, "04:20:15");
        EnumSet<TimeUnit> heard = EnumSet.noneOf(TimeUnit.class);
        for (TimeUnit unit : TimeUnit.values()) {
            hands.timeSource.addListener(unit, new TimeListener() {
                public void onTimeChanged(TimeChange change, TimeValue value) {
                    heard.add(unit);
                }

                public void onTimeReset() {
                }
            });
        }
        pass(1000);
        // At 04:20:16 the minute hand is at 20.27 × 6 = 121.6, the second hand at 16 × 6 = 96 and
        // the hour hand at 4 × 30 + 20 × 0.5 = 130.
        assertHands(hands, 130.1f, 121.6f, 96f);
        // Another face, such as the face's preview, shown and hidden: the clock runs on.
        AnalogueWatchFace other = new AnalogueWatchFace(app, DisplayMode.NORMAL, null);
        other.onCreate();
        other.setVisible(true);
        other.setVisible(false);
        other.onDestroy();
        pass(60_000);
        // the hour hand moves once a minute, the minute hand every second
        assertHands(hands, 130.5f, 127.6f, 96f);
        // Every unit's listener heard a change within that minute.
        assertEquals(EnumSet.allOf(TimeUnit.class), heard);
    }

    @Test
    public void secondHandSweepsAtTwentyFramesWhileActiveOnly() {
        AnalogueTimeItem hands = show(DisplayMode.NORMAL, false, "04:20:15");
        pass(1000);
        pass(50);
        // At 04:20:16.05, one 50 ms step at twenty frames a second: 16.05 × 6 = 96.3.
        assertEquals(96.3f, hands.secondHand.getOrientation(), 0.01f);
        pass(30);
        // 30 ms later the next 50 ms step has not come, so the angle holds.
        assertEquals(96.3f, hands.secondHand.getOrientation(), 0.01f);

        // in ambient it is not active: the hand keeps to whole seconds
        face.setAmbientMode(true);
        pass(1030);
        // At 04:20:17.11 in ambient the hand shows the whole second 17: 17 × 6 = 102.
        assertEquals(102f, hands.secondHand.getOrientation(), 0.01f);
        face.setAmbientMode(false);

        // hidden for 20 s: it sweeps on from the time it is shown again, 04:20:37.11
        face.setVisible(false);
        pass(20_000);
        face.setVisible(true);
        // 17.11 + 20 = 37.11 s; the hand is set at once rather than sweeping through the hidden
        // time.
        assertEquals(37.11f * 6, hands.secondHand.getOrientation(), 0.01f);
        pass(50);
        assertEquals(37.15f * 6, hands.secondHand.getOrientation(), 0.01f);
    }

    @Test
    public void previewShowsPreviewTimeAndFlagChangesAnimateTheShortWay() {
        AnalogueTimeItem hands = show(DisplayMode.NORMAL, true, "01:50:00");
        pass(1000);
        // Hour and minute at 10:10:30 give 305.25 and 10.5 × 6 = 63; the second hand, a second on,
        // gives 31 × 6 = 186.
        assertHands(hands, 305.25f, 63f, 186f);

        // to live time (01:50), through 12 o'clock for the hour and 0 minutes for the minute
        face.setVisible(false);
        face.setPreview(false);
        face.setVisible(true);
        // the hands set out from preview time (second 30), not from live time
        assertHands(hands, 305.25f, 63f, 180f);
        pass(250);
        // Going from 305 to 55 through 360, the hour hand stays off the span 56 to 305.
        assertShortWay(hands.hourHand.getOrientation(), 56, 305);
        assertShortWay(hands.minuteHand.getOrientation(), 63, 300);
        // the second hand moves with them, from second 30 back to second 1
        float second = hands.secondHand.getOrientation() % 360;
        assertTrue(second + " not on its way from 180 to 10.5", second > 20 && second < 170);
        pass(500);
        // At 01:50:01.75: hour 30 + 50 × 0.5 = 55, minute 50.03 × 6 = 300.2 and second 1.75 × 6 =
        // 10.5.
        assertHands(hands, 55.0f, 300.2f, 10.5f);

        // back to preview time, the same short way
        face.setVisible(false);
        face.setPreview(true);
        face.setVisible(true);
        pass(250);
        assertShortWay(hands.hourHand.getOrientation(), 56, 305);
        assertShortWay(hands.minuteHand.getOrientation(), 63, 300);
        pass(500);
        assertHands(hands, 305.25f, 63f, 181.4f);
    }

    @Test
    public void normalCharacterPlaysTypeAnimationWhileActiveReplacedWhenLoaded() throws Exception {
        // built as the face builds a new hands item; in preview, so the hands keep off the character
        item = new AnalogueTimeItem(app, DisplayMode.NORMAL, "hands_3");
        item.applyState(true, false, true);
        AnimationWidget first = item.animation;
        awaitAnimation(item);
        // The animation built first is replaced by the one loaded for the state.
        assertNotSame(first, item.animation);
        assertSame(item.pendingAnimation, item.animation);
        assertTrue(item.getFace().q());
        assertTrue(item.animation.isRunning());
        // serif_03_normal.json: a disc of (0.533, 0.576, 0.816) at (285, 200); Lottie truncates
        assertEquals(Color.rgb(135, 146, 208), draw(item.getFace()).getPixel(285, 200));

        // two state changes in a row: each load, once ready, takes the place of the one shown
        AnimationWidget shown = item.animation;
        // The looper does not run between the two calls, so the first call's load is still pending
        // when the second call replaces it.
        item.onStateChanged(item.stateTracker.getState());
        AnimationWidget second = item.pendingAnimation;
        item.onStateChanged(item.stateTracker.getState());
        awaitAnimation(item);
        assertSame(item.pendingAnimation, item.animation);
        // Neither the animation shown before nor the load that was passed over keeps running.
        assertFalse(shown.isRunning() || second.isRunning());
        assertTrue(item.animation.isRunning());

        item.setVisible(false);
        // Hiding the item stops the animation.
        assertFalse(item.animation.isRunning());
    }

    @Test
    public void otherModesShowStillCharacterAndPreviewTime() throws Exception {
        AnalogueTimeItem hands = show(DisplayMode.ANDROIDX_HEADLESS, false, "01:50:00");
        pass(1000);
        // In the headless mode no animation is built, and the character is a still image.
        assertNull(hands.animation);
        assertHands(hands, 305.25f, 63f, 186f);
        // The frame pixel checked is the 140 px square's centre: (215 + 70, 124 + 70) = (285,
        // 194).
        Bitmap character = BitmapFactory.decodeStream(app.getAssets().open("Type_2/type_2_character.png"));
        // drawn at (215, 124), 140 pixels square
        assertEquals(character.getPixel(87, 87), draw(hands.getFace()).getPixel(285, 194));
    }

    @Test
    public void unknownHandsTypeLogsAndDrawsNoHands() {
        item = new AnalogueTimeItem(app, DisplayMode.NORMAL, "hands_9");
        item.init();
        // An unknown hands type is logged as an error, not thrown.
        assertTrue(ShadowLog.getLogsForTag("AnalogueFontTimeItem").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.equals("wrong type[hands_9]")));
        Bitmap empty = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        // The result equals a fresh bitmap, so nothing at all is drawn.
        assertTrue(draw(item.getFace()).sameAs(empty));
    }
}
