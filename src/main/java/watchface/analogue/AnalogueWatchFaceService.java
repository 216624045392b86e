package watchface.analogue;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Size;
import android.view.SurfaceHolder;

import app.ui.resources.UpdateListener;

import watchface.mode.DisplayMode;

/**
 * The watch face service that Android binds. Its engine runs one AnalogueWatchFace and draws it
 * onto the surface whenever the face asks for an update.
 */
public class AnalogueWatchFaceService extends WallpaperService {

    /** The tap type of a completed tap. */
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public Engine onCreateEngine() {
        return new FaceEngine();
    }

    public class FaceEngine extends Engine implements UpdateListener {

        public AnalogueWatchFace face;
        public SurfaceHolder holder;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            // The engine is the face's update listener, so the face's requests end in
            // onNeedToUpdate.
            face = new AnalogueWatchFace(AnalogueWatchFaceService.this, DisplayMode.NORMAL, this);
            face.setRoundClip(getResources().getConfiguration().isScreenRound());
            face.onCreate();
            // Set once the layers exist, so they hear it too.
            face.setPreview(isPreview());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            // The face gets its size before the frame drawn just below.
            face.applySize(new Size(width, height));
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            face.setVisible(visible);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
            face.setAmbientMode(inAmbientMode);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // Only taps are passed on; every other command is ignored.
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                face.a(TAP_TYPE_TAP, x, y);
            }
            // No result is returned, even when one is requested.
            return null;
        }

        @Override
        public void onNeedToUpdate() {
            // Removing first folds repeated requests into one pending draw on the main thread.
            handler.removeCallbacks(drawFrame);
            handler.post(drawFrame);
        }

        public void drawFrame() {
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null while the surface cannot be drawn on; the frame is then
            // skipped, with no retry.
            if (canvas == null) {
                return;
            }
            try {
                face.draw(canvas);
            } finally {
                // The canvas is posted even if drawing throws, so the surface is not left locked.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void onDestroy() {
            // Pending draws are dropped first, so none runs on a destroyed face.
            handler.removeCallbacks(drawFrame);
            face.onDestroy();
            super.onDestroy();
        }
    }
}
