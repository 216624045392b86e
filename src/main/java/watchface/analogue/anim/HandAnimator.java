/*
 * Sweeps the hour, minute and second hands between a stored preview time and the current time,
 * using one 500 ms AnimatorSet that reports each frame's values to a single HandListener.
 * animateHands cancels any running set before it builds a new one. The animating flag stays true
 * from just before start until the set ends or is cancelled.
 */
package watchface.analogue.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import watchface.time.PreviewTime;
import watchface.time.TimeSource;

public class HandAnimator {

    public AnimatorSet animatorSet = null;
    public boolean animating = false;
    public HandListener listener;

    public boolean isAnimating() {
        return animating;
    }

    public void setListener(HandListener listener) {
        this.listener = listener;
    }

    public void animateHands(TimeSource current, PreviewTime state, boolean animateBackward) {

        // Cancelling the previous set delivers its end callback to the listener before the new
        // sweep is built.
        cancelAnimation();

        float dh,dm,ds;
        float sh = state.getHour();
        float sm = state.getMinute();
        float ss = state.getSecond();

        dh = current.getHour();
        dm = current.getMinute();
        // The target second is half a second past the one read. On a backward sweep, the swap
        // below moves this offset to the start value instead.
        ds = current.getSecond() + 0.5f;

        // swap endpoints: backward runs from the current time to the stored state, otherwise the other way
        float tmp;
        if (animateBackward) {
            tmp = ss;
            ss = ds;
            ds = tmp;
            tmp = dm;
            dm = sm;
            sm = tmp;
        } else {
            tmp = dh;
            dh = sh;
            sh = tmp;
        }

        // Each pair is unwrapped so the hand takes the shorter way round. Example: start dh 1 and
        // end sh 11 differ by 10, so dh becomes 13, and the hand moves from 13 to 11, shown as 1,
        // 0, 11 after the modulo.
        if (sh - dh > 6) {
            dh += 12;
        } else if (dh - sh > 6) {
            sh += 12;
        }

        // Minutes run from sm to dm. With sm 55 and dm 5 the gap is 50, so dm becomes 65, and the
        // hand passes from 59 to 0 instead of sweeping back through 30.
        if (dm - sm > 30) {
            sm += 60;
        } else if (sm - dm > 30) {
            dm += 60;
        }

        if (ds - ss > 30) {
            ss += 60;
        } else if (ss - ds > 30) {
            ds += 60;
        }

        // hour animator
        TimeInterpolator interpolator = new SweepInterpolator();
        ValueAnimator hourAnimator = ValueAnimator.ofFloat(dh, sh);
        hourAnimator.setDuration(500);
        hourAnimator.setInterpolator(interpolator);
        hourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (listener != null) {
                    float value = (float) animation.getAnimatedValue();
                    // The modulo folds the unwrapped values back into 0 to 12 for hours, and 0 to
                    // 60 for minutes and seconds.
                    value = value % 12;
                    listener.onHourChanged(value);
                }

            }
        });

        // minute animator
        ValueAnimator minuteAnimator = ValueAnimator.ofFloat(sm, dm);
        minuteAnimator.setDuration(500);
        minuteAnimator.setInterpolator(interpolator);
        minuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (listener != null) {
                    float value = (float) animation.getAnimatedValue();
                    value = value % 60;
                    listener.onMinuteChanged(value);
                }

            }
        });

        ValueAnimator secondAnimator = ValueAnimator.ofFloat(ss, ds);
        secondAnimator.setDuration(500);
        secondAnimator.setInterpolator(interpolator);
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (listener != null) {
                    float value = (float) animation.getAnimatedValue();
                    value = value % 60;
                    listener.onSecondChanged(value);
                }

            }
        });

        animatorSet = new AnimatorSet();
        // All three animators share the duration and the field-less interpolator, so they start
        // and finish together.
        animatorSet.playTogether(hourAnimator, minuteAnimator, secondAnimator);
        // Android's cancel also delivers onAnimationEnd, so the listener's onAnimationEnd runs after a
        // cancellation too.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;

                if(listener != null){
                    listener.onAnimationEnd();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Set before start: the set's animators hand over their first values before its
        // onAnimationStart runs, and those must not start the second hand's tick.
        animating = true;
        animatorSet.start();

    }

    /**
     * With no set running, this only clears the flag.
     */
    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animating = false;
    }


    /**
     * Receives fractional positions (hours 0 to 12, minutes and seconds 0 to 60), then one
     * onAnimationEnd per set, including cancelled sets.
     */
    public interface HandListener {

        public void onAnimationEnd();

        public void onHourChanged(float value);

        public void onMinuteChanged(float value);

        public void onSecondChanged(float value);
    }


    /**
     * Maps 0 to 0 and 1 to 1 along a rescaled cosine from 33 degrees down to 0. The slope is
     * steepest at the start and zero at the end, so the hands move fast at first and then settle.
     */
    public static class SweepInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            double a = 33 / 90.0;
            float offset = (float) Math.cos((Math.PI / 2) * a);


            return (float) (Math.cos((Math.PI / 2f) * (1 - input) * a) - offset) / (1 - offset);
        }
    }


}
