/*
 * Drives the hour, minute and second hands of an analogue face, each with a shadow. NORMAL mode
 * adds a state-dependent Lottie animation; any other mode shows a static character image. onStart
 * builds the widgets, the time sources and, in NORMAL mode, the sound player and state tracker
 * that later callbacks use, so it must run first; onStop releases them. Live time arrives through
 * onTimeChanged and preview time is read directly. HandAnimator animates the hands from both
 * sources, and TickTimer turns the second hand through onAngleChanged. The watch state chooses the
 * file loadAnimation opens.
 */
package watchface.analogue;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.Size;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import d.c.a.a.a.ticksound.TickingSoundPlayer;
import watchface.mode.DisplayMode;
import watchface.analogue.anim.HandAnimator;
import watchface.analogue.anim.TickTimer;
import watchface.analogue.state.WatchStateManager;
import watchface.time.PreviewTime;
import watchface.time.TimeChange;
import watchface.time.TimeListener;
import watchface.time.TimeManager;
import watchface.time.TimeSource;
import watchface.time.TimeSourceType;
import watchface.time.TimeUnit;
import watchface.time.TimeValue;
import watchface.item.BaseItem;
import watchface.util.ImageCutter;
import watchface.util.ImageLoader;
import watchface.util.Logger;
import watchface.animation.AnimationWidget;

import java.util.ArrayList;
import java.util.EnumMap;

public class AnalogueTimeItem extends BaseItem implements TimeListener, HandAnimator.HandListener, TickTimer.TickListener, WatchStateManager.StateListener{

    private static final String TAG = "AnalogueFontTimeItem";

    /**
     * Several states share the "normal" label, so they all load the same animation file.
     */
    public static final EnumMap<WatchStateManager.WatchState, String> stateLabels = new EnumMap<>(WatchStateManager.WatchState.class);
    static {
        stateLabels.put(WatchStateManager.WatchState.UNREAD_NOTI, "notification");
        stateLabels.put(WatchStateManager.WatchState.LOW_BATTERY, "low battery");
        stateLabels.put(WatchStateManager.WatchState.NORMAL, "normal");
        stateLabels.put(WatchStateManager.WatchState.WALKING, "normal");
        stateLabels.put(WatchStateManager.WatchState.RUNNING, "normal");
        stateLabels.put(WatchStateManager.WatchState.PLAYING_MUSIC, "normal");
        stateLabels.put(WatchStateManager.WatchState.INACTIVE, "normal");
    };

    public static final String[] characterPaths = new String[]{
        "Type_1/type_1_character.png",
        "Type_2/type_2_character.png",
        "Type_3/type_3_character.png",
        "Type_4/type_4_character.png",
        "Type_5/type_5_character.png"
    };
    public static final String[] hourPaths = new String[]{
        "Type_1/Hands/type_1_hands_hr.png",
        "Type_2/Hands/type_2_hands_hr.png",
        "Type_3/Hands/type_3_hands_hr.png",
        "Type_4/Hands/type_4_hands_hr.png",
        "Type_5/Hands/type_5_hands_hr.png"
    };
    public static final String[] minutePaths = new String[]{
        "Type_1/Hands/type_1_hands_min_aod.png",
        "Type_2/Hands/type_2_hands_min_aod.png",
        "Type_3/Hands/type_3_hands_min_aod.png",
        "Type_4/Hands/type_4_hands_min_aod.png",
        "Type_5/Hands/type_5_hands_min_aod.png"
    };
    public static final String[] secondPaths = new String[]{
        "Type_1/Hands/type_1_hands_sec.png",
        "Type_2/Hands/type_2_hands_sec.png",
        "Type_3/Hands/type_3_hands_sec.png",
        "Type_4/Hands/type_4_hands_sec.png",
        "Type_5/Hands/type_5_hands_sec.png"
    };

    /**
     * Top-left positions in face pixels of the 140x140 character image, used only outside NORMAL
     * mode; one entry per colour index.
     */
    public static final Point[] characterOffsets = new Point[]{
        new Point(217, 130), new Point(215, 124), new Point(215, 130), new Point(207, 143), new Point(210, 117)
    };

    /**
     * The animation on the face now; pendingAnimation is the one loaded most recently, which
     * replaces it once its resources are ready.
     */
    public AnimationWidget animation;
    public AnimationWidget pendingAnimation;

    public TickingSoundPlayer tickingSound;

    public WatchStateManager stateTracker;

    public HandColor colour;

    public ImageWidget hourHand;

    public ImageWidget minuteHand;

    public ImageWidget secondHand;

    public ImageWidget hourShadow;

    public ImageWidget minuteShadow;

    public ImageWidget secondShadow;

    public ImageWidget character;


    public TimeSource timeSource = null;
    public PreviewTime previewTimeSource = null;

    /**
     * Zero-size widget that serves only as a stacking reference for the animation.
     */
    public FaceWidget animationAnchor;

    public String handsType = "";

    /**
     * While it animates, time updates, refreshHands and applySeconds leave the hands or the tick
     * timer alone.
     */
    public final HandAnimator handSync = new HandAnimator();

    /**
     * While it runs, updateSecondHand ignores new second values and onAngleChanged turns the
     * second hand.
     */
    public final TickTimer tickSync = new TickTimer();

    /* Lottie composition task for the animation widget */
    public LottieTask<LottieComposition> lottieComposition;

    public AnalogueTimeItem(Context context, DisplayMode mode, String type) {
        super(context, TAG, mode);

        // Fixes the drawing area to the 360x360 face that all hand geometry below assumes.
        getFace().setGeometry(0,0,360,360);
        // The type string is resolved to a colour only in onStart.
        handsType = type;
    }

    public final FaceWidget.ResourceReadyListener resourceReadyListener = new FaceWidget.ResourceReadyListener() {
        @Override
        public void onResourceReady(FaceWidget widget) {
            Log.i(TAG, String.format("onResourceReady for widget[%d]", widget.getId()));
            // Each widget's listener is removed on its first call, so a widget is handled at most
            // once.
            widget.deleteResourceReadyListener(this);

            // once the animation loaded last is ready, it replaces the current one; an earlier
            // load that gets ready is dropped
            if (widget == pendingAnimation && mode == DisplayMode.NORMAL) {
                // The swap happens only when a current animation exists. The replacement goes
                // above animationAnchor so that it stays below the hands added later in onStart.
                if (animation != null) {
                    // The current animation starts out as the empty widget onStart adds, so the
                    // first load to become ready takes its place.
                    animation.stop();
                    animation.unparent();
                    animation = null;

                    animation = pendingAnimation;
                    getFace().add(animation);
                    animation.moveAbove(animationAnchor);
                }
                if (isActive())
                    ((AnimationWidget)widget).start();
            }
        }
    };

    /**
     * Builds an animation widget for the current watch state and hand colour; colour index 1 with
     * LOW_BATTERY, for example, opens the asset ending in "serif_02_low battery.json". It needs
     * stateTracker and colour, so it is only called in NORMAL mode after onStart has set both. The
     * widget is not added to the face here; the ready listener does that.
     */
    public final AnimationWidget loadAnimation() {
        WatchStateManager.WatchState state = stateTracker.getState();
        String label = stateLabels.get(state);
        String filePath = String.format("Analogue font(Serif font)/[Wise]serif_0%d_%s.json", colour.getIndex() + 1, label);
        Logger.log(TAG, "filepath = " + filePath);
        AnimationWidget animationWidget = new AnimationWidget(context, true);
        animationWidget.setGeometry(0, 0, 360, 360);
        animationWidget.addResourceReadyListener(resourceReadyListener);

        // Each call replaces the stored task, so the field holds only the latest composition
        // request.
        lottieComposition = LottieCompositionFactory.fromAsset(context, filePath);
        animationWidget.setComposition(lottieComposition);
        return animationWidget;
    }

    public int getColourIndex() {
        return colour.getIndex();
    }

    /**
     * The mode check also ensures tickingSound exists, since it is created only in NORMAL mode.
     */
    public final void playTick(int second, int millisecond) {
        if(isActive() && mode == DisplayMode.NORMAL) {
            tickingSound.playTick(second, millisecond);
        }
    }

    public final void applyHandSync() {
        handSync.animateHands(timeSource, previewTimeSource, isPreview());
    }

    /**
     * Brings the animation's running state in line with the active flag and does nothing when they
     * already agree.
     */
    public final void updateAnimation() {
        if(animation == null)
            return;

        if(animation.isRunning() && !isActive())
            animation.stop();
        else if(!animation.isRunning() && isActive())
            animation.start();
    }

    public final void resetHandSync() {
        handSync.cancelAnimation();
    }

    /**
     * The null check covers other modes and the time outside onStart and onStop; an active item
     * keeps its sound.
     */
    public final void stopTickingSound() {
        if(tickingSound == null)
            return;

        if(!isActive())
            tickingSound.stopAll();
    }

    public final void setHourOrientation(float hour) {
        // Multiplies the argument by 30 degrees, so 3.5 gives 105 degrees; the hand and its shadow
        // always turn together.
        float angle = hour * 30.0f;
        hourHand.setOrientation(angle);
        hourShadow.setOrientation(angle);
    }

    public final void setMinuteOrientation(float minute) {
        // Multiplies by 6 degrees, so 15 gives 90 degrees.
        float angle = minute * 6.0f;
        minuteHand.setOrientation(angle);
        minuteShadow.setOrientation(angle);
    }

    /**
     * Uses live time only in NORMAL mode outside preview. Every other case uses preview time.
     * Skipped while the hands animate between the two.
     */
    public final void refreshHands() {
        float second = 0.0f;

        if(handSync.isAnimating())
            return;

        if(mode == DisplayMode.NORMAL && !isPreview()) {
            second = timeSource.getSecond();
        } else {
            second = previewTimeSource.getSecond();
        }
        applySeconds(second);
    }

    /**
     * Sets the second hand and its shadow, then restarts the tick timer from that point: 12.5
     * gives 75 degrees and a start value of 12500 ms.
     */
    public final void applySeconds(float second) {
        // Stopping first keeps a running timer from overwriting the angle just set.
        tickSync.stop();

        float angle = second * 6.0f;
        secondHand.setOrientation(angle);
        secondShadow.setOrientation(angle);

        // While the hands animate, or when the item is inactive, the timer stays stopped after the
        // angle is set.
        if(handSync.isAnimating())
            return;

        if(isActive()) {
            tickSync.start((long)(second * 1000.0f));
        }
    }

    public final void updateSecondHand(float second) {
        // Resyncs only when the timer is stopped, so a running timer keeps control of the second
        // hand and is not restarted on every update.
        if(!tickSync.isRunning()) {
            applySeconds(second);
        }
    }

    @Override
    public void onAngleChanged(float second) {
        // The timer delivers an angle, so it is applied as is, without the factor of 6 that
        // applySeconds uses.
        secondHand.setOrientation(second);
        secondShadow.setOrientation(second);
    }

    @Override
    public void onTimeChanged(TimeChange timeChange, TimeValue timeValue) {
        // Only a live item in NORMAL mode reacts; preview hands are set from preview time in other
        // methods.
        if(mode != DisplayMode.NORMAL || isPreview())
            return;

        if(handSync.isAnimating())
            return;

        // Only the first matching unit in this order is handled, so a change reporting several
        // units moves one hand; the SECOND case only plays a tick and turns no hand.
        if(timeChange.contains(TimeUnit.SECOND_MILLISECOND)) {
            updateSecondHand(timeValue.getAngle());
        } else if(timeChange.contains(TimeUnit.SECOND)) {
            playTick(timeValue.getIntValue(), timeSource.getMillisecond());
        } else if(timeChange.contains(TimeUnit.MINUTE_SECOND)) {
            setMinuteOrientation(timeValue.getAngle());
        } else if (timeChange.contains(TimeUnit.HOUR_0_11_MINUTE)) {
            setHourOrientation(timeValue.getAngle());
        }
    }

    @Override
    public void onTimeReset() {
        // Rereads all three values from the live source under the same conditions as
        // onTimeChanged.
        if(mode == DisplayMode.NORMAL && !isPreview() && !handSync.isAnimating()) {
            setHourOrientation(timeSource.getHour());
            setMinuteOrientation(timeSource.getMinute());
            updateSecondHand(timeSource.getSecond());
        }
    }

    @Override
    public void onHourChanged(float hour) {
        setHourOrientation(hour);
    }

    /**
     * The sync animation has ended: the hands follow their time source again.
     */
    @Override
    public void onAnimationEnd() {
        refreshHands();
    }

    @Override
    public void onStateChanged(WatchStateManager.WatchState state) {
        Logger.log(TAG, "state = " + state);
        // The new widget appears only after its resources are ready; until then the current
        // animation keeps playing.
        pendingAnimation = loadAnimation();
    }

    @Override
    public void onMinuteChanged(float minuteAngle) {
        setMinuteOrientation(minuteAngle);
    }

    @Override
    public void onSecondChanged(float secondAngle) {
        // Goes through updateSecondHand, so it is ignored while the tick timer runs.
        updateSecondHand(secondAngle);
    }

    @Override
    public void onVisibility(boolean toVisible, boolean visibility, ArrayList<Animator> animatorList) {
        super.onVisibility(toVisible, visibility, animatorList);

        // While toVisible is true, both shadows and the second hand are hidden; the hour and
        // minute hands keep their visibility.
        if(toVisible) {
            hourShadow.setVisible(false);
            minuteShadow.setVisible(false);
            secondHand.setVisible(false);
            secondShadow.setVisible(false);
        } else {
            hourShadow.setVisible(true);
            minuteShadow.setVisible(true);
            secondHand.setVisible(true);
            secondShadow.setVisible(true);
        }
        // Afterwards the second hand, the ticking sound and the animation are brought in line with
        // the current state.
        refreshHands();
        stopTickingSound();
        updateAnimation();
    }

    @Override
    public void onStart() {
        // The sound player and state tracker exist only in NORMAL mode; each later use is guarded
        // by a mode or null check.
        if(mode == DisplayMode.NORMAL) {
            tickingSound = new TickingSoundPlayer(context, TickingSoundPlayer.BeatsPerHour.BPH_24000);
            tickingSound.prepare();
            stateTracker = new WatchStateManager(context, mode);
            stateTracker.start(isPreview());
            stateTracker.addListener(this);
        }

        timeSource = (TimeSource) TimeManager.getInstance().get(TimeSourceType.TIME);
        // Registers for four units, all handled in onTimeChanged; onStop removes the same four.
        timeSource.addListener(TimeUnit.SECOND_MILLISECOND, this);
        timeSource.addListener(TimeUnit.SECOND, this);
        timeSource.addListener(TimeUnit.MINUTE_SECOND, this);
        timeSource.addListener(TimeUnit.HOUR_0_11_MINUTE, this);

        previewTimeSource = (PreviewTime) TimeManager.getInstance().get(TimeSourceType.PREVIEW_TIME);
        previewTimeSource.start();

        int id;
        // Two steps turn the type into a colour; "hands_3", for example, gives id 2 and NAVY. Any
        // other string logs and returns before any widget is built.
        switch (handsType) {
            case "hands_1":
                id = 0;
                break;
            case "hands_2":
                id = 1;
                break;
            case "hands_3":
                id = 2;
                break;
            case "hands_4":
                id = 3;
                break;
            case "hands_5":
                id = 4;
                break;
            default:
                id = -1;
                break;
        }
        switch (id) {
        case 0:
            colour = HandColor.MAROON;
            break;
        case 1:
            colour = HandColor.BLUE;
            break;
        case 2:
            colour = HandColor.NAVY;
            break;
        case 3:
            colour = HandColor.ORANGE;
            break;
        case 4:
            colour = HandColor.BROWN;
            break;
        default:
            Log.e(TAG, "wrong type[" + handsType + "]");
            return;
        }

        // Set before the widgets are built; onStop clears both listeners again.
        handSync.setListener(this);
        tickSync.setListener(this);

        FaceWidget face = getFace();
        face.setGeometry(0, 0, 360, 360);
        ImageLoader loader = new ImageLoader(context);
        // Every hand image passes through a cutter sized 42x360, the same size as each hand
        // widget.
        ImageCutter cutter = new ImageCutter(context, new Size(42, 360));

        // Added before any hand, so it marks the lowest stacking slot the animation is placed
        // above.
        animationAnchor = new FaceWidget();
        animationAnchor.setPosition(0, 0);
        animationAnchor.setSize(0, 0);
        face.add(animationAnchor);

        if(mode == DisplayMode.NORMAL) {
            animation = new AnimationWidget(context);
            face.add(animation);
            animation.moveAbove(animationAnchor);
            // The first real animation is kept pending; the empty widget above is swapped out once
            // it is ready.
            pendingAnimation = loadAnimation();
        } else {
            // Outside NORMAL mode a static character takes the animation's place, positioned by
            // colour index.
            character = new ImageWidget();
            character.setGeometry(characterOffsets[colour.getIndex()].x, characterOffsets[colour.getIndex()].y, 140, 140);
            character.setImage(loader.load(characterPaths[colour.getIndex()]));

            face.add(character);
        }

        hourShadow = new ImageWidget();
        // x = 159 with width 42 centres the widget at x = 180, and pivot (21, 180) puts the
        // rotation point at the face centre (180, 180). Shadows use y = 4, so they turn about
        // (180, 184) and sit 4 pixels lower.
        hourShadow.setGeometry(159, 4, 42, 360);
        hourShadow.setImage(cutter.cut(loader.load("Type_1/Hands/type_1_hands_hr_shadow.png")));
        hourShadow.setPivot(21, 180);

        // Each shadow is added just before its hand so it lies beneath it.
        face.add(hourShadow);

        hourHand = new ImageWidget();
        hourHand.setGeometry(159, 0, 42, 360);
        hourHand.setImage(cutter.cut(loader.load(hourPaths[colour.getIndex()])));
        hourHand.setPivot(21, 180);

        face.add(hourHand);

        minuteShadow = new ImageWidget();
        minuteShadow.setGeometry(159, 4, 42, 360);
        minuteShadow.setImage(cutter.cut(loader.load("Type_1/Hands/type_1_hands_min_shadow.png")));
        minuteShadow.setPivot(21, 180);

        face.add(minuteShadow);

        minuteHand = new ImageWidget();
        minuteHand.setGeometry(159, 0, 42, 360);
        minuteHand.setImage(cutter.cut(loader.load(minutePaths[colour.getIndex()])));
        minuteHand.setPivot(21, 180);

        face.add(minuteHand);

        secondShadow = new ImageWidget();
        secondShadow.setGeometry(159, 4, 42, 360);
        secondShadow.setImage(cutter.cut(loader.load("Type_1/Hands/type_1_hands_sec_shadow.png")));
        secondShadow.setPivot(21, 180);

        face.add(secondShadow);

        secondHand = new ImageWidget();
        secondHand.setGeometry(159, 0, 42, 360);
        secondHand.setImage(cutter.cut(loader.load(secondPaths[colour.getIndex()])));
        secondHand.setPivot(21, 180);

        face.add(secondHand);

        // Initial angles come from live time only for a live item in NORMAL mode; every other item
        // starts from preview time.
        if(mode == DisplayMode.NORMAL && !isPreview()) {
            setHourOrientation(timeSource.getHour());
            setMinuteOrientation(timeSource.getMinute());
            updateSecondHand(timeSource.getSecond());
        } else {
            setHourOrientation(previewTimeSource.getHour());
            setMinuteOrientation(previewTimeSource.getMinute());
            updateSecondHand(previewTimeSource.getSecond());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are cleared first, so the helpers stop calling back before the sources and
        // players are released.
        handSync.setListener(null);
        tickSync.setListener(null);

        timeSource.removeListener(TimeUnit.SECOND_MILLISECOND, this);
        timeSource.removeListener(TimeUnit.SECOND, this);
        timeSource.removeListener(TimeUnit.MINUTE_SECOND, this);
        timeSource.removeListener(TimeUnit.HOUR_0_11_MINUTE, this);
        timeSource = null;

        previewTimeSource.stop();
        previewTimeSource = null;

        // The sound player and tracker exist only in NORMAL mode, matching onStart.
        if(mode == DisplayMode.NORMAL) {
            tickingSound.unprepare();
            tickingSound = null;

            stateTracker.removeListener(this);
            stateTracker.stop();
            stateTracker = null;
        }
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Each activity change tells the tracker whether the watch is interactive and reloads the
        // animation for the current state.
        if (mode == DisplayMode.NORMAL) {
            stateTracker.setInteractive(active);
            pendingAnimation = loadAnimation();
            updateAnimation();
        }

        // A NORMAL item that needs syncing animates its hands. A live NORMAL item cancels any sync
        // and jumps to live time. Any other item cancels and jumps to preview time.
        if(mode == DisplayMode.NORMAL && needsHandSync()) {
            applyHandSync();
        } else if(mode == DisplayMode.NORMAL && !isPreview()) {
            resetHandSync();
            setHourOrientation(timeSource.getHour());
            setMinuteOrientation(timeSource.getMinute());
            updateSecondHand(timeSource.getSecond());
        } else {
            resetHandSync();
            setHourOrientation(previewTimeSource.getHour());
            setMinuteOrientation(previewTimeSource.getMinute());
            updateSecondHand(previewTimeSource.getSecond());
        }
        // refreshHands returns at once while a sync animation runs, so it only moves the second
        // hand in the two jump cases.
        refreshHands();
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // Each focus change resyncs the second hand; in NORMAL mode the state, animation and sound
        // follow as well.
        refreshHands();
        if(mode == DisplayMode.NORMAL) {
            stateTracker.refresh();
            updateAnimation();
            stopTickingSound();
        }
    }
}
