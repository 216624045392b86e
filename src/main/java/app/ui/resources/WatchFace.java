/*
 * Base class for an analogue watch face. It hosts a list of layers whose widgets hang under one
 * root widget, and it scales and centres that root into the device's native size. It forwards
 * ambient, visibility, preview, lock and locale changes to its own hooks and to every layer, and
 * it plays the layers' transition animators as one AnimatorSet. In NORMAL mode, onCreate turns
 * system broadcasts and hide-information changes into main-looper handler messages, and onDestroy
 * undoes that. A subclass builds its layers in initLayers, which onCreate calls, so onCreate must
 * follow construction.
 */
package app.ui.resources;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;

import watchface.analogue.R;
import watchface.mode.DisplayMode;
import app.ui.resources.session.SessionManager;
import app.ui.resources.layer.Layer;
import d.c.a.a.a.result.SimpleResultXmlData;
import d.c.a.a.a.result.ValueHolder;
import app.ui.resources.util.Callback;
import app.ui.resources.util.HideInformationMonitor;
import app.ui.resources.util.HideInformationMonitor.HideInformationState;
import watchface.util.Logger;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class WatchFace
        implements c.w.g.u.e_2 {
    /**
     * Set by the constructor; onCreate checks it to choose between NORMAL setup (handler, monitor,
     * receiver) and ANDROIDX_HEADLESS setup (static instance), and onDestroy tears down whichever
     * was set up.
     */
    public DisplayMode mode = DisplayMode.NORMAL;
    /**
     * Design size: the root widget's geometry is set to it at construction and applySize scales it
     * to fit nativeSize.
     */
    public Size naturalSize = null;
    /**
     * Null until applySize runs; updateClipPath builds no path while it is null.
     */
    public Size nativeSize = null;
    /**
     * Kept in the order added; every state change loops over it by index.
     */
    public ArrayList<Layer> layers = new ArrayList<Layer>();
    public boolean visible = false;
    public boolean ambient = false;
    /**
     * Starts true, so a first setPreview(true) does not propagate to layers.
     */
    public boolean preview = true;
    /**
     * In NORMAL mode onCreate seeds it straight from the keyguard; otherwise it keeps the default
     * false until setDeviceLocked changes it.
     */
    public boolean deviceLocked;
    public Context context;
    /**
     * When true, draw paints backgroundPaint over the area outside the inscribed circle described
     * by clipPath.
     */
    public boolean roundClip = false;
    public Paint backgroundPaint = null;
    public Path clipPath = null;
    public ValueHolder data = null;
    /**
     * At most one set is tracked; the animator callbacks compare against it by identity, so events
     * from a replaced set are ignored.
     */
    public AnimatorSet animatorSet = null;
    /**
     * Set when the tracked set is cancelled so that its following end event does not trigger
     * refresh.
     */
    public boolean cancelled = false;
    public WatchFaceWidget rootWidget;

    /**
     * Registered on the root widget in the constructor and removed first in onDestroy; each
     * resource-ready event runs notifyUpdateListeners.
     */
    public FaceWidget.ResourceReadyListener resourceReadyListener =
            new FaceWidget.ResourceReadyListener() {
                @Override
                public void onResourceReady(FaceWidget w) {
                    dispatchResourceReady(WatchFace.this);
                }
                };

    public c.w.g.f0.a resourceSet = null;

    public c.w.g.f_2 bundle = null;

    /* internal message loop */
    public Handler handler = null;

    /**
     * Created and started only in NORMAL mode; its changes are posted to the handler as message 4.
     */
    public HideInformationMonitor hideInformationMonitor = null;

    public BroadcastReceiver receiver = null;

    /**
     * Bridges the tracked AnimatorSet's events to the animation methods below; repeat events need
     * no handling.
     */
    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            dispatchAnimationCancel(WatchFace.this, animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dispatchAnimationEnd(WatchFace.this, animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationStart(Animator animation) {
            dispatchAnimationStart(WatchFace.this, animation);
        }
    };
    /**
     * Outside notifyUpdateListeners this list holds no nulls and no duplicates, as far as
     * addUpdateListener and removeUpdateListener are concerned.
     */
    public ArrayList<Callback> updateListeners = new ArrayList<Callback>();
    public boolean notifying = false;

    /**
     * A null listener is replaced by DummyUpdateListener so the root widget always has one to
     * call. The root starts at origin (0,0) with the natural size, and applySize later moves and
     * scales it.
     */
    public WatchFace(Context cx, Size size, DisplayMode mode, UpdateListener listener) {
        Logger.log("Watchface","com.samsung.watchface-1.0(1) Target:"+mode);
        if (listener == null) {
            listener = new DummyUpdateListener();
        }
        this.context = cx;
        this.naturalSize = size;
        this.mode = mode;
        this.rootWidget = new WatchFaceWidget(listener);
        this.rootWidget.setGeometry(0, 0, naturalSize.getWidth(), naturalSize.getHeight());
        this.rootWidget.addResourceReadyListener(resourceReadyListener);
        SessionManager.init(cx);
    }

    /**
     * Coalesces invalidations: only the first invalidate after u has run notifies the listener,
     * and further calls are dropped until u clears the flag again.
     */
    public static final class WatchFaceWidget extends FaceWidget {

        public UpdateListener listener;
        public boolean invalidated = false;

        public WatchFaceWidget(UpdateListener listener) {
            super();
            this.listener = listener;
        }

        /**
         * If an invalidation is already pending, the new listener is told at once so that request
         * is not lost.
         */
        public void setListener(UpdateListener listener) {
            this.listener = listener;

            if (invalidated)
                listener.onNeedToUpdate();
        }

        @Override
        public final void invalidate() {
            if (invalidated == false) {
                invalidated = true;
                listener.onNeedToUpdate();
            }
        }

        @Override
        public boolean isResourceReady() {
            return super.q();
        }


        @Override
        public void u(Canvas canvas) {
            invalidated = false;
        }

        @Override
        public void z() {
            Logger.log("Watchface", "isResourceReadyIncludingChildren: " + q());
            if (q())
                super.r();
        }
    }

    public static final class DummyUpdateListener implements UpdateListener {
        @Override
        public void onNeedToUpdate() {
            Logger.log("Watchface", "DummyUpdateListener gets onNeedToUpdate!!");
        }

    }

    public interface Observer {
    }

    // -----------------------------------------------------------------------------------
    // All methods below this line are implemented by a concrete watch.
    // -----------------------------------------------------------------------------------

    public abstract void initLayers();

    public abstract void onReset();

    public abstract void setCustomParameter(String key, String value);

    public abstract int getComplicationId(int pos);

    /**
     * applyData calls this; returning null makes applyData only store the data.
     */
    public abstract SimpleResultXmlData getController();

    // -----------------------------------------------------------------------------------
    // All methods below this line are implemented by intercepting certain WatchFace callbacks.
    // -----------------------------------------------------------------------------------

    public void onDeviceLockChanged() {
    }

    /**
     * Hook run by onLocaleChanged after the session manager is told and before the layers are
     * told.
     */
    public void onLocaleChange() {
    }

    /**
     * Hook run after the ambient field is updated and before the layers get the new mode.
     */
    public void onAmbientChanged(boolean isAmbient) {
    }

    /**
     * Hook run after the preview field changes and before the layers get it.
     */
    public void onPreviewChanged(boolean inPreview) {
    }

    /**
     * Hook behind refresh, which runs when a tracked animation ends uncancelled, when ambient
     * changes while not visible, or when the device locks in ambient with no animation running.
     */
    public void onRefresh() {
    }

    public void onUpdate() {
    }

    /**
     * Hook run after the visible field changes and before the layers and session manager are told.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    // UPDATE_CALLBACK {
    public final void notifyUpdateListeners() {
        // While this flag is set, removeUpdateListener only nulls the slot instead of shrinking
        // the list, so the for-each loop below never sees a concurrent modification when a
        // callback unregisters itself or another; the loop skips those null slots.
        notifying = true;
        for (Callback listener : updateListeners)
            if (listener != null)
                listener.onResourceReady();
        notifying = false;

        // Each remove(null) takes out only the first null, so the loop repeats until none is left;
        // two listeners removed during the callbacks leave two nulls and take three passes.
        while (true) {
            if (updateListeners.remove(null) == false) {
                break;
            }
        }
    }
    // } UPDATE_CALLBACK

    public void setObserver(WatchFace.Observer observer) {
    }

    /**
     * Goes to the root widget, which notifies the new listener at once if an invalidation is
     * pending.
     */
    public void setUpdateListener(UpdateListener listener) {
        rootWidget.setListener(listener);
    }

    /**
     * indexOf uses equals, so a listener already present is not added twice.
     */
    public void addUpdateListener(Callback listener) {
        if (updateListeners.indexOf(listener) < 0)
            updateListeners.add(listener);
    }

    /**
     * During notification the slot is nulled instead of removed, so the running for-each keeps a
     * stable size; notifyUpdateListeners compacts the list afterwards.
     */
    public void removeUpdateListener(Callback listener) {
        int index = updateListeners.indexOf(listener);

        if (index >= 0) {
            if (notifying == true) {
                updateListeners.set(index, null);
            } else {
                updateListeners.remove(listener);
            }
        }
    }

    // ANIMATION {
    public final void markAnimationCancelled(Animator animation) {
        // Only the tracked set counts; a cancel event from any other animator leaves the flag
        // alone.
        if (animation == animatorSet) {
            cancelled = true;
        }
    }

    /**
     * When startAnimations or cancelAnimations cancels the tracked set, the cancel event arrives
     * while animatorSet still points to it, so cancelled is true and no refresh follows; a set
     * that runs to its end is uncancelled and triggers refresh.
     */
    public final void onAnimationEnded(Animator animation) {
        if (animation == animatorSet) {
            animatorSet = null;
        }

        if (cancelled == false) {
            refresh();
        }
    }

    /**
     * A new tracked set clears the flag that its cancelled predecessor left set.
     */
    public final void onAnimationStarted(Animator animation) {
        if (animation == animatorSet) {
            cancelled = false;
        }
    }
    // } ANIMATION

    // SETTERS/GETTERS
    public DisplayMode getMode() {
        return mode;
    }

    /**
     * Built once on first use from an empty list and the shared resource set, then reused.
     */
    public c.w.g.f_2 getBundle() {
        if (bundle == null) {
            bundle = new c.w.g.f_2(new ArrayList<>(), getResourceSet());
        }
        return bundle;
    }

    /**
     * Built lazily once, listing the BASE, COMPLICATIONS and COMPLICATIONS_OVERLAY entries with a
     * fixed byte payload; later calls return the same object.
     */
    public c.w.g.f0.a getResourceSet() {
        if (resourceSet == null) {
            resourceSet = new c.w.g.f0.a(
                    new c.w.g.f0.d_2(
                            Arrays.asList(new c.w.g.f0.g_2.a(
                                    Arrays.asList(
                                            c.w.g.f0.h.BASE,
                                            c.w.g.f0.h.COMPLICATIONS,
                                            c.w.g.f0.h.COMPLICATIONS_OVERLAY
                                    ),
                                    "{ foo: \"bar\" }".getBytes()
                            ))));
        }
        return resourceSet;
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public final boolean isPreview() {
        return preview;
    }

    public final boolean isVisible() {
        return visible;
    }

    public FaceWidget getWidget() {
        return rootWidget;
    }

    /**
     * initLayers runs first so layers exist before any state change or message is dispatched to
     * them. Everything the handler receives runs on the main looper, whichever thread posted it.
     */
    public final void onCreate() {
        Logger.log("Watchface", "create");

        initLayers();

        if (this.mode == DisplayMode.NORMAL) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Message codes used here: 1 locale changed, 2 lock, 3 unlock, 4 re-derive the
                    // lock state from keyguard and hide-information state.
                    if (msg.what == 1) {
                        dispatchLocaleChanged(WatchFace.this);
                    } else if (msg.what == 2) {
                        dispatchDeviceLocked(WatchFace.this, true);
                    } else if (msg.what == 3) {
                        dispatchDeviceLocked(WatchFace.this, false);
                    } else if (msg.what == 4) {
                        boolean isDeviceLocked = ((KeyguardManager) WatchFace.this.context
                                .getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked();
                        HideInformationState informationState = getHideInformationMonitor(WatchFace.this).getState();
                        Logger.log("Watchface", "isDeviceLocked:" + isDeviceLocked + " hideInformationState:" + informationState);
                        // Reduces to isDeviceLocked && state != SHOW: a locked device whose
                        // hide-information state is SHOW counts as unlocked; for example locked
                        // plus SHOW gives false.
                        boolean locked = !(!isDeviceLocked || informationState == HideInformationState.SHOW);
                        dispatchDeviceLocked(WatchFace.this, locked);
                    }
                }
            };
            final KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);

            // The initial value ignores the hide-information state; the first message 4 may
            // correct it.
            deviceLocked = keyguardManager.isDeviceLocked();
            hideInformationMonitor = new HideInformationMonitor(this.context, new HideInformationMonitor.HideInformationListener() {
                @Override
                public void onHideInformationChanged() {
                    // The change is posted rather than handled in the callback, so the check runs
                    // on the main looper.
                    getHandler(WatchFace.this).sendEmptyMessage(4);
                }

            });
            hideInformationMonitor.start();

            IntentFilter intentFilter;
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                        getHandler(WatchFace.this).sendEmptyMessage(1);
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        boolean isDeviceLocked = keyguardManager.isDeviceLocked();
                        HideInformationState informationState = getHideInformationMonitor(WatchFace.this).getState();
                        Logger.log("Watchface", "isDeviceLocked:" + isDeviceLocked + " hideInformationState:" + informationState);
                        // Screen off only ever posts a lock, under the same rule as message 4; in
                        // any other case nothing is sent.
                        if (isDeviceLocked && informationState != HideInformationState.SHOW)
                            getHandler(WatchFace.this).sendEmptyMessage(2);
                    } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        // User present always posts an unlock, with no keyguard check.
                        getHandler(WatchFace.this).sendEmptyMessage(3);
                    }
                }
            };

            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            this.context.registerReceiver(this.receiver, intentFilter);
            Logger.log("Watchface", "registered for locale changed, screen off and user present");
        }
        else if (this.mode == DisplayMode.ANDROIDX_HEADLESS) {
            Logger.log("Watchface", "ANDROIDX_HEADLESS!! keep current instance:"+this);
            // Headless mode gets no receiver or handler; the face just records itself as the
            // static instance.
            androidXHeadlessInstance = this;
        }
    }

    /**
     * Teardown mirrors onCreate: the resource listener is removed and any tracked animation
     * cancelled, then in NORMAL mode the receiver and monitor are stopped and queued messages
     * purged so none reach a destroyed face, and finally layers are destroyed.
     */
    public final void onDestroy() {
        Logger.log("Watchface", "destroy");

        rootWidget.deleteResourceReadyListener(resourceReadyListener);

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (this.mode == DisplayMode.NORMAL) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
            Logger.log("Watchface", "unregistered localeDeviceLockBroadcastReceiver");

            hideInformationMonitor.stop();
            hideInformationMonitor = null;

            // Messages 1 to 4 are removed because the receiver and monitor may have posted some
            // that have not run yet.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
        }


        // Also destroys each layer, unlike removeLayer.
        clearLayers();

        if (this.mode == DisplayMode.ANDROIDX_HEADLESS) {
            Logger.log("Watchface", "ANDROIDX_HEADLESS!! reset androidXHeadlessInstance:"+this);
            androidXHeadlessInstance = null;
        }
    }

    /**
     * Order of notification: session manager, then this face's hook, then each layer.
     */
    public final void onLocaleChanged() {
        SessionManager.getInstance().onLocaleChanged();

        /* propagate the locale-change to Watchface. */
        this.onLocaleChange();

        /* propagate the locale-change to layers. */
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.get(i).onLocaleChanged();
        }

        Logger.log("Watchface", "localeChanged!!");
    }

    public void refresh() {
        onRefresh();
    }

    /**
     * Any tracked set is cancelled first, so its cancel event marks it cancelled and its end event
     * does not refresh. The new set plays every given animator together, and its start event
     * clears the cancelled flag.
     */
    public final void startAnimations(ArrayList<Animator> animators) {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    /**
     * Layers are asked to cancel only if a set was being tracked; with none, nothing happens.
     */
    public final void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;

            for (int index = 0; index < this.layers.size(); index++) {
                this.layers.get(index).cancelAnimation();
            }
        }
    }

    /**
     * The paint is created once and kept while roundClip is on, and dropped when it is turned off.
     */
    public final void updateBackgroundPaint() {
        if (roundClip) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(context.getColor(R.color.stylizer_background_color));
            }
        } else {
            backgroundPaint = null;
        }
    }

    /**
     * The path is the full native rectangle minus the largest centred circle, leaving only the
     * corners; with 360x400 the circle is centred at (180,200) with radius 180. It is built only
     * when none exists and nativeSize is known.
     */
    public final void updateClipPath() {
        if (roundClip) {
            if (nativeSize != null && clipPath == null) {
                int w = nativeSize.getWidth();
                int h = nativeSize.getHeight();

                clipPath = new Path();
                clipPath.addRect(0, 0, w, h, Path.Direction.CW);

                Path innerCircle = new Path();
                innerCircle.addCircle(w / 2.0f, h / 2.0f, Math.min(w, h) / 2.0f, Path.Direction.CW);

                clipPath.op(innerCircle, Path.Op.DIFFERENCE);
            }
        } else {
            clipPath = null;
        }
    }

    /**
     * Ticks always update without animation.
     */
    public void onTimeTick(long now) {
        updateTime(now, false);
    }

    public void updateTime(long now, boolean animated) {
        SessionManager.getInstance().updateTime(now, animated);
    }

    // LAYER {
    public final void addLayer(Layer l) {
        layers.add(l);
        rootWidget.add(l.getWidget());
    }

    /**
     * Null entries are skipped; each widget is unparented before its layer is destroyed, and the
     * list is emptied afterwards.
     */
    public void clearLayers() {
        for (Layer l : layers) {
            if (l != null) {
                l.getWidget().unparent();
                l.destroy();
            }
        }
        layers.clear();
    }

    /**
     * Only detaches the widget and drops the layer from the list; the layer is not destroyed here.
     */
    public final void removeLayer(Layer l) {
        l.getWidget().unparent();
        layers.remove(l);
    }
    // } LAYER

    // Tap events are forwarded to the root widget, stamped with the current time.
    @Override
    public void a(int type, int x, int y) {
        onTapCommand(type, x, y, System.currentTimeMillis());
    }

    public void onTapCommand(int type, int x, int y, long eventTime) {
        rootWidget.onTapCommand(type, x, y, eventTime);
    }

    public boolean isResourceReady() {
        return rootWidget.isResourceReady();
    }

    // CALLBACKS {
    public static void dispatchAnimationCancel(WatchFace watchFace, Animator animation) {
        watchFace.markAnimationCancelled(animation);
    }

    public static void dispatchAnimationEnd(WatchFace watchFace, Animator animation) {
        watchFace.onAnimationEnded(animation);
    }

    public static void dispatchAnimationStart(WatchFace watchFace, Animator animation) {
        watchFace.onAnimationStarted(animation);
    }

    public static void dispatchDeviceLocked(WatchFace watchFace, boolean locked) {
        watchFace.setDeviceLocked(locked);
    }

    public static void dispatchLocaleChanged(WatchFace watchFace) {
        watchFace.onLocaleChanged();
    }

    public static void dispatchResourceReady(WatchFace watchFace) {
        watchFace.notifyUpdateListeners();
    }
    // } CALLBACKS

    public static HideInformationMonitor getHideInformationMonitor(WatchFace watchFace) {
        return watchFace.hideInformationMonitor;
    }

    public static Handler getHandler(WatchFace watchFace) {
        return watchFace.handler;
    }

    // ANDROIDX_HEADLESS {
    public static WatchFace androidXHeadlessInstance;

    public static WatchFace getHeadlessInstance() {
        return androidXHeadlessInstance;
    }
    // } ANDROIDX_HEADLESS

    public final void setAmbientMode(final boolean ambientMode) {
        // An unchanged value does nothing.
        if (ambient != ambientMode) {
            Logger.log("Watchface", "ambient mode changed, [" + ambient + "]->[" + ambientMode + "]");

            ambient = ambientMode;
            onAmbientChanged(ambient);

            // When visible, layers add their transition animators to a fresh list that is then
            // played together; when not visible they get false and a null list, and any running
            // animation is cancelled before a direct refresh.
            boolean applyAmbientMode = isVisible();
            ArrayList<Animator> animators = null;

            if (applyAmbientMode) {
                animators = new ArrayList<Animator>();
            }

            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setAmbientMode(ambientMode, applyAmbientMode, animators);
            }

            if (isVisible()) {
                startAnimations(animators);
            } else {
                cancelAnimations();
                refresh();
            }
        }
    }

    /**
     * Paint and clip path are rebuilt or dropped only when the flag actually flips.
     */
    public void setRoundClip(boolean useRoundClip) {
        if (useRoundClip != roundClip) {
            this.roundClip = useRoundClip;
            updateBackgroundPaint();
            updateClipPath();
        }
    }

    /**
     * Same as applyData without notifying the controller.
     */
    public void setData(ValueHolder newData) {
        applyData(newData, false);
    }

    /**
     * The data is stored even when there is no controller; notifyChanges runs only when notify is
     * true and a controller exists.
     */
    public void applyData(ValueHolder nextData, boolean notify) {
        this.data = nextData;
        SimpleResultXmlData controller = this.getController();

        if (controller != null) {
            controller.setOverrideResult(this.data);

            if(notify) {
                controller.notifyChanges();
            }
        }
    }

    public final void setVisible(final boolean visibility) {
        if (visible != visibility) {
            Logger.log("Watchface", "visibility changed, [" + visible + "]->[" + visibility + "]");

            visible = visibility;
            onVisibilityChanged(visible);

            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setVisible(visibility);
            }

            // The shared session resumes when this face becomes visible and pauses when it is
            // hidden.
            if (visible) {
                // The session runs while any face is visible.
                SessionManager.getInstance().resume();
            } else {
                SessionManager.getInstance().pause();
            }
        }
    }

    public final void setPreview(boolean previewMode) {
        if (preview != previewMode) {
            Logger.log("Watchface", "preview changed, [" + preview + "]->[" + previewMode + "]");

            preview = previewMode;
            onPreviewChanged(preview);

            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setPreview(previewMode);
            }
        }

        // Runs even when preview did not change, so each call re-derives the lock state through
        // message 4 in NORMAL mode.
        if (handler != null)
            handler.sendEmptyMessage(4);
    }

    /**
     * Uses the smaller axis ratio so the content fits, then centres it. For example, natural
     * 360x360 in native 400x300 gives scale min(1.11, 0.83) = 0.83, a 300-pixel scaled width,
     * originX (400-300)/2 = 50 and originY 0.
     */
    public final void applySize(final Size size) {
        nativeSize = size;

        float scale = Math.min(
                ((float)nativeSize.getWidth() / naturalSize.getWidth()),
                ((float)nativeSize.getHeight() / naturalSize.getHeight()));

        // make sure the content is sit in the center
        int originX = (nativeSize.getWidth() - (int)(naturalSize.getWidth() * scale)) / 2;
        int originY = (nativeSize.getHeight() - (int)(naturalSize.getHeight() * scale)) / 2;

        Logger.log("Watchface", "mNativeSize:" + nativeSize + " mNaturalSize:" + naturalSize + " scale:" + scale + " moved by:" + originX + "," + originY);

        Rect bounds = rootWidget.getGeometry();
        // Width and height stay at the natural size; only the origin moves, and the scale is
        // applied on top.
        rootWidget.setGeometry(originX, originY, bounds.width(), bounds.height());
        rootWidget.setScale(scale);
        updateClipPath();
    }

    /**
     * Layers are told before the hook. A newly locked face in ambient mode refreshes at once
     * unless an animation is running, whose own end will refresh.
     */
    public final void setDeviceLocked(boolean isDeviceLocked) {
        if (this.deviceLocked != isDeviceLocked) {
            Logger.log("Watchface", "deviceLocked changed: [" + this.deviceLocked + "] -> [" + isDeviceLocked + "]");
            this.deviceLocked = isDeviceLocked;
            for (int i = 0; i < layers.size(); i++)
                layers.get(i).setDeviceLocked(this.deviceLocked);
            onDeviceLockChanged();
            if (this.deviceLocked && isAmbient() && animatorSet == null) {
                Logger.log("Watchface", "refresh OffloadLayout!!");
                refresh();
            }
        }
    }

    /**
     * With roundClip the canvas is saved so the root widget cannot leave transforms or clips
     * behind, and the corners are painted afterwards over whatever the widgets drew.
     */
    public final void draw(final Canvas canvas) {
        int saveCount = -1;

        if (this.roundClip) {
            saveCount = canvas.save();
        }

        rootWidget.draw(canvas);

        if (this.roundClip) {
            canvas.restoreToCount(saveCount);
            // The path is null until applySize has supplied a native size, and then no corner mask
            // is drawn.
            if (clipPath != null) {
                canvas.drawPath(clipPath, backgroundPaint);
            }
        }
    }
}
