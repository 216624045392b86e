/*
 * Robolectric tests of the dial and hands choice, kept as clockdial and clockhands selections in a
 * result XML file in the app's files directory. They check that a first start seeds the file from
 * the asset of the same name, and that setCustomParameter swaps layers and stops the old hands.
 * They also check that a reload broadcast reaches the other faces but not the saver, that
 * configuration data is used in place of the file, and how complication ids and bad input behave.
 * shown() reads from the pixels what a face actually draws, and every face made by face() is
 * destroyed in tearDown.
 */
package watchface.analogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import d.c.a.a.a.result.SimpleResultXmlData;
import d.c.a.a.a.result.ValueHolder;
import watchface.mode.DisplayMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * One name serves both the asset that seeds the file and the file itself.
     */
    private static final String RESULT = "com.samsung.android.watch.watchface.analoguefont."
            + "AnalogueFontWatchFaceService_result.xml";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(app.getFilesDir(), RESULT);
    /**
     * Holds every face made by face(), so tearDown can destroy any face the test left alive.
     */
    private final List<AnalogueWatchFace> faces = new ArrayList<>();

    @Before
    public void setUp() {
        // At 3:00 the hour hand points right, over (250, 180).
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 3 * 3600000 ms is 03:00:00 UTC, when the hour hand stands at 90 degrees.
        SystemClock.setCurrentTimeMillis(3 * 3600_000L);
    }

    @After
    public void tearDown() {
        // destroy removes the face from the list, so this loop ends.
        while (!faces.isEmpty()) {
            destroy(faces.get(0));
        }
    }

    @Test
    public void firstStartSeedsTheFileThenReadsItAndRemapsHands4() throws Exception {
        AnalogueWatchFace first = face(null);
        // With no file yet, the face copies the asset byte for byte.
        assertEquals(new String(app.getAssets().open(RESULT).readAllBytes()),
                new String(Files.readAllBytes(file.toPath())));
        assertEquals("dial_2 hands_2", shown(first));

        write(result("dial_3", "hands_4"));
        AnalogueWatchFace second = face(null);
        // The file's hands_4 is kept as the selection, yet the frame still matches dial_2 and the
        // type 2 hour hand.
        assertEquals("hands_4", second.getController().getSelectedCandidate("clockhands"));
        assertEquals("dial_2 hands_2", shown(second));
    }

    @Test
    public void setCustomParameterSwapsTheDialAndStartsNewHandsInTheFaceState() throws Exception {
        AnalogueWatchFace f = face(null);
        AnalogueTimeItem old = f.hands;
        f.setCustomParameter("clockdial", "dial_1");
        f.setCustomParameter("clockhands", "hands_5");
        // Both choices take effect at once, without a reload.
        assertEquals("dial_1 hands_5", shown(f));
        assertFalse(f.layers.contains(old));
        // The old hands item is replaced rather than added to, so the face keeps three layers.
        assertEquals(3, f.layers.size());
        // The old hands are stopped: off the clock, the player released, the state unwatched.
        assertNull(old.timeSource);
        assertNull(old.tickingSound);
        assertNull(old.stateTracker);
        assertFalse(old.tickSync.isRunning());
    }

    @Test
    public void savedResultReloadsTheOtherFacesNotTheSaver() throws Exception {
        AnalogueWatchFace saver = face(null);
        AnalogueWatchFace other = face(null);
        saver.setCustomParameter("clockdial", "dial_3");
        saver.setCustomParameter("clockhands", "hands_1");
        // onReset saves dial_3 and hands_1 and makes the other faces reload; the saver does not
        // reload, so its later unsaved dial_1 survives.
        saver.onReset();
        // Not saved: a reload of the saver's own broadcast would undo it.
        saver.setCustomParameter("clockdial", "dial_1");
        idle();
        // After the looper runs, the other face shows the saved file.
        assertEquals("dial_3 hands_1", shown(other));
        assertEquals("dial_1 hands_1", shown(saver));

        write(result("dial_1", "hands_3"));
        // A file changed from outside reaches every live face once the broadcast is sent, the
        // saver included.
        SimpleResultXmlData.sendReloadBroadcast(app);
        idle();
        assertEquals("dial_1 hands_3", shown(other));
        assertEquals("dial_1 hands_3", shown(saver));

        // A destroyed face no longer listens.
        destroy(other);
        write(result("dial_2", "hands_5"));
        SimpleResultXmlData.sendReloadBroadcast(app);
        idle();
        // The destroyed face keeps its last selection after a later broadcast.
        assertEquals("hands_3", other.getController().getSelectedCandidate("clockhands"));
    }

    @Test
    public void configurationDataIsShownWithoutTheFileAndApplyDataNotifies() throws Exception {
        // Configuration data given through setData is shown, and no file is written.
        AnalogueWatchFace f = face(result("dial_1", "hands_3"));
        assertEquals("dial_1 hands_3", shown(f));
        assertFalse(file.exists());

        List<List<String>> heard = new ArrayList<>();
        // The listener receives the names of the items whose selection changed.
        f.getController().addListener(heard::add);
        // With false the data is not applied, so the dial stays dial_1.
        f.applyData(result("dial_3", "hands_3"), false);
        assertEquals("dial_1", f.getController().getSelectedCandidate("clockdial"));
        f.applyData(result("dial_3", "hands_3"), true);
        // Once applied, only clockdial has changed, so it is reported alone in a single
        // notification.
        assertEquals(List.of(List.of("clockdial")), heard);
        assertEquals("dial_3", f.getController().getSelectedCandidate("clockdial"));
    }

    @Test
    public void complicationIdIsTheSelectedElseTheDefaultCandidate() throws Exception {
        AnalogueWatchFace f = face(null);
        f.setCustomParameter("clockdial", "dial_3");
        f.setCustomParameter("clockhands", "hands_5");
        // Ids follow the selected candidate's number: dial_3 gives 2 and hands_5 gives 4.
        assertEquals(2, f.getComplicationId(0));
        assertEquals(4, f.getComplicationId(1));
        // An unknown dial is stored but not drawn; its index falls back to the default's.
        f.setCustomParameter("clockdial", "dial_9");
        // dial_9 is stored, but its id is that of the default dial_2, which is 1.
        assertEquals(1, f.getComplicationId(0));
        assertEquals("dial_3 hands_5", shown(f));
    }

    @Test
    public void nullCandidateAndResultWithoutResultElementChangeNothing() throws Exception {
        AnalogueWatchFace f = face(null);
        f.setCustomParameter("clockhands", null);
        // A null candidate keeps the previous selection.
        assertEquals("hands_2", f.getController().getSelectedCandidate("clockhands"));
        assertEquals("dial_2 hands_2", shown(f));

        // XML without a Result element leaves both the selection and the drawing unchanged.
        write(new ValueHolder("<WatchFace/>"));
        SimpleResultXmlData.sendReloadBroadcast(app);
        idle();
        assertEquals("hands_2", f.getController().getSelectedCandidate("clockhands"));
        assertEquals("dial_2 hands_2", shown(f));
    }

    private AnalogueWatchFace face(ValueHolder data) {
        AnalogueWatchFace f = new AnalogueWatchFace(app, DisplayMode.NORMAL, null);
        // Data goes in before onCreate, so it is in place when the face is built.
        f.setData(data);
        f.onCreate();
        f.setPreview(false);
        f.setVisible(true);
        // The hands sweep from the preview time to the live time.
        StartFace.pass(Duration.ofSeconds(1));
        faces.add(f);
        return f;
    }

    private void destroy(AnalogueWatchFace f) {
        faces.remove(f);
        // Hidden before destroyed, in the same order as the engine's visibility change and
        // destroy.
        f.setVisible(false);
        f.onDestroy();
    }

    /**
     * Builds result XML that selects one dial and one hands candidate.
     */
    private static ValueHolder result(String dial, String hands) {
        return new ValueHolder("<WatchFace><Result><Item name=\"clockdial\"><Selection id=\"" + dial
                + "\"/></Item><Item name=\"clockhands\"><Selection id=\"" + hands
                + "\"/></Item></Result></WatchFace>");
    }

    private void write(ValueHolder result) throws Exception {
        // Overwrites the file with the XML bytes in the platform's default charset.
        Files.write(file.toPath(), result.getValue().getBytes());
    }

    private static void idle() {
        StartFace.pass(Duration.ZERO);
    }

    /**
     * What the face draws: the dial told by where its 9 starts (20 px below the 9's place in
     * AnalogueDialItem.positions9), the hands by the colour of the hour hand.
     */
    private String shown(AnalogueWatchFace f) throws Exception {
        // Drawn at 360 x 360, where the point (250, 180) lies 70 px right of the centre, under the
        // hour hand at 3:00.
        Bitmap frame = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(frame));
        // Scans column 80 downwards past opaque black rows; the first other row identifies the
        // dial, e.g. row 146 gives indexOf 1 and so dial_2, while row 166 gives dial_1, 151 gives
        // dial_3, and any other row gives dial_0.
        int top = 0;
        while (frame.getPixel(80, top) == 0xff000000) {
            top++;
        }
        String shown = "dial_" + (1 + List.of(166, 146, 151).indexOf(top));
        // Each hands type whose hour-hand asset has, at (26, 150), the colour the frame has at
        // (250, 180) is appended, so two matching types would both be listed.
        for (int i = 1; i <= 5; i++) {
            Bitmap hour = BitmapFactory.decodeStream(
                    app.getAssets().open("Type_" + i + "/Hands/type_" + i + "_hands_hr.png"));
            if (hour.getPixel(26, 150) == frame.getPixel(250, 180)) {
                shown += " hands_" + i;
            }
        }
        return shown;
    }
}
