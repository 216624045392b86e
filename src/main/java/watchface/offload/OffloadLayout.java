package watchface.offload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;

import display.offload.binding.ClockBindings;
import display.offload.ipc.DisplayOffloadCallbacks;
import display.offload.ipc.DisplayOffloadService;

import watchface.mode.DisplayMode;
import watchface.util.Logger;

import watchlayout.FaceLayout;

/**
 * Hands the ambient face to the display offload service: the face is drawn once into a bitmap, and
 * the service turns the hand layers by the time while the face sleeps. Subclasses draw the layout
 * and send it through layoutSender.
 */
public class OffloadLayout {

    private static final String TAG = "OffloadLayout";

    /** The action and class of the display offload service that init binds. */
    public static final String ACTION = "com.google.android.clockwork.ambient.offload.BIND_DISPLAY_OFFLOAD";
    public static final String SERVICE_CLASS = "com.google.android.clockwork.ambient.offload.AmbientOffloadService";

    /** The display the layout is sent for. */
    public static final int DISPLAY_ID = Display.DEFAULT_DISPLAY;

    /** What the layout reads from the face that owns it. */
    public interface Config {
        boolean isPreview();
    }

    /** Sends layouts to the service and remembers the last one, which onReset sends again. */
    public final class LayoutSender {
        public void send(Context context, FaceLayout layout) {
            // Kept even with no service connected, so onReset can send it again later.
            sentLayout = layout;
            if (service == null) {
                return;
            }
            try {
                service.setParameters(DISPLAY_ID, layout.toBundle());
            } catch (RemoteException e) {
                Logger.e(TAG, "setParameters failed: " + e);
            }
        }
    }

    public final Context context;
    public final DisplayMode mode;
    public final Config config;
    /** The display's size: the face's own size is not known yet when the layout is made. */
    public final int width;
    public final int height;
    /** Set and cleared by the service: whether it takes a layout now. */
    public volatile boolean enabled = false;
    public final LayoutSender layoutSender = new LayoutSender();
    /** The layout last sent since the face entered ambient, or null. */
    public FaceLayout sentLayout;
    public DisplayOffloadService service;
    public boolean bound = false;

    public final DisplayOffloadCallbacks.CallbacksStub callbacks =
            new DisplayOffloadCallbacks.CallbacksStub() {
        @Override
        public void onEnabled() {
            enabled = true;
        }

        @Override
        public void onDisabled() {
            enabled = false;
        }

        @Override
        public void onReset() {
            // Read once into a local, so a resetOffload between the check and the send cannot pass
            // null.
            FaceLayout layout = sentLayout;
            if (layout != null) {
                layoutSender.send(context, layout);
            }
        }

        @Override
        public void onDataReceived(Bundle data) {
            Logger.i(TAG, "data from the offload service: " + data);
        }
    };

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = DisplayOffloadService.Stub.asInterface(binder);
            // asInterface gives null for a null binder; nothing is then registered.
            if (service == null) {
                return;
            }
            try {
                service.registerCallbacks(callbacks);
            } catch (RemoteException e) {
                Logger.e(TAG, "registerCallbacks failed: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With service cleared, sends and finishLayout skip the service until it connects
            // again; sentLayout is kept.
            service = null;
            enabled = false;
        }
    };

    public OffloadLayout(Context context, DisplayMode mode, Config config) {
        this.context = context;
        this.mode = mode;
        this.config = config;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 450 x 450 display gives 450 x 450 bitmaps from getOffloadBitmap.
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    public boolean isPreview() {
        return config.isPreview();
    }

    /**
     * Connects to the offload service. A headless face has no display to offload to, so it stays
     * disconnected and never enabled.
     */
    public void init() {
        // Headless faces leave bound false, so release does not unbind.
        if (mode == DisplayMode.ANDROIDX_HEADLESS) {
            return;
        }
        // The service class is looked up in this app's own package.
        Intent intent = new Intent(ACTION).setClassName(context.getPackageName(), SERVICE_CLASS);
        // bound records whether bindService succeeded, so release unbinds only then.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Returns a layer of the image that the service turns with the hour (30 degrees an hour). */
    public FaceLayout.Layer addHandLayer(Bitmap image, float pivotX, float pivotY, float left,
                                         float top) {
        return new FaceLayout.Layer(image, pivotX, pivotY, left, top, ClockBindings.hourHand());
    }

    /** Returns a layer of the image that the service turns with the minute (6 degrees a minute). */
    public FaceLayout.Layer addMinuteLayer(Bitmap image, float pivotX, float pivotY, float left,
                                           float top) {
        return new FaceLayout.Layer(image, pivotX, pivotY, left, top, ClockBindings.minuteHand());
    }

    /** Asks the service to show the layout just sent on the display. */
    public void finishLayout() {
        // With no service connected the layout is not enabled, and nothing retries when one
        // connects.
        if (service == null) {
            return;
        }
        try {
            service.setEnabled(DISPLAY_ID, true);
        } catch (RemoteException e) {
            Logger.e(TAG, "setEnabled failed: " + e);
        }
    }

    /** Forgets the sent layout; called when the face leaves ambient. */
    public void resetOffload() {
        sentLayout = null;
    }

    /** Returns a new display-sized bitmap to draw the layout into, or null while not enabled. */
    public Bitmap getOffloadBitmap() {
        // ARGB_8888 takes 4 bytes a pixel, so 450 x 450 needs 810,000 bytes; each call makes a new
        // bitmap.
        return enabled ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    /** Disconnects from the service. */
    public void release() {
        if (bound) {
            // unbindService does not call onServiceDisconnected, so service and enabled are
            // cleared here.
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        enabled = false;
    }
}
