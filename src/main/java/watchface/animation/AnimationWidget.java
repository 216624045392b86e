package watchface.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import watchface.util.Logger;

/**
 * A widget that plays a Lottie composition. Until its composition has loaded it is not ready and
 * draws nothing; then it tells its resource-ready listeners, always from a later main-thread turn.
 */
public class AnimationWidget extends FaceWidget {

    public final LottieDrawable drawable = new LottieDrawable();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            invalidate();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // The time given is in uptimeMillis, the clock postAtTime expects.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
    public LottieTask<LottieComposition> task = null;
    public LottieListener<LottieComposition> loadListener = null;

    public AnimationWidget(Context context) {
        this(context, false);
    }

    /** With loop set, the animation plays over and over while running. */
    public AnimationWidget(Context context, boolean loop) {
        // u draws nothing until a composition has loaded.
        this.resourceReady = false;
        // A repeat count of 0 plays the animation once.
        drawable.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        drawable.setCallback(callback);
    }

    public void setComposition(LottieTask<LottieComposition> task) {
        if (this.task != null) {
            // Otherwise the old task's result could still arrive and replace the new composition.
            this.task.removeListener(loadListener);
        }
        this.task = task;
        loadListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(final LottieComposition composition) {
                // Posted, so the composition is set and listeners told on the main thread, on a
                // later turn even when the task has already finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawable.setComposition(composition);
                        onResourceLoaded();
                        invalidate();
                    }
                });
            }
        };
        task.addListener(loadListener);
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                // A failed load is only logged; the widget stays not ready and draws nothing.
                Logger.e("AnimationWidget", "cannot load the animation: " + error);
            }
        });
    }

    public void start() {
        drawable.playAnimation();
    }

    public void stop() {
        drawable.pauseAnimation();
    }

    public boolean isRunning() {
        return drawable.isAnimating();
    }

    @Override
    public void u(Canvas canvas) {
        if (isResourceReady()) {
            Rect bounds = getGeometry();
            // The bounds start at the origin and take the geometry's width and height, set again
            // on each draw.
            drawable.setBounds(0, 0, bounds.width(), bounds.height());
            drawable.draw(canvas);
        }
    }
}
