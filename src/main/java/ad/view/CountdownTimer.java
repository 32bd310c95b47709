/*
 * Runs a once-per-second countdown on the main thread. Each tick tells up to two weakly held
 * listeners the remaining seconds, and an expire callback fires when the count runs out. start()
 * clamps the duration and posts tickTask, which reposts itself every 1000 ms. bindClick can swap
 * the expire callback for a click callback that fires at most once.
 */
package ad.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.jd.ad.sdk.core.hr.Qg;
import com.jd.ad.sdk.core.hr.RfWRn;

import adsdk.core.internal.base.util.MainThreadRunner;

import java.lang.ref.WeakReference;

public class CountdownTimer {

    public int remainingSeconds;
    public RfWRn timeListener;
    public ExpireCallback expireCallback;
    public WeakReference<Qg> primaryListener;
    public WeakReference<Qg> secondaryListener;


    /**
     * Each run reports the current value and then decrements. For example, a duration of 3 shows
     * 3, 2, 1, 0 and expires on the fourth run, about 3 s after start.
     */
    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (primaryListener != null && primaryListener.get() != null) {
                Qg listener = primaryListener.get();
                listener.onTimeChange(timeListener, remainingSeconds);
            }

            if (secondaryListener != null && secondaryListener.get() != null) {
                Qg listener = secondaryListener.get();
                listener.onTimeChange(timeListener, remainingSeconds);
            }

            remainingSeconds--;

            if (remainingSeconds < 0) {
                if (expireCallback != null) {
                    // The cast requires the primary listener, while still reachable, to be a View;
                    // a collected or unset listener passes null.
                    expireCallback.onExpire(primaryListener == null ? null : (View) primaryListener.get());
                }
            } else {
                MainThreadRunner.postDelayed(tickTask, 1000L);
            }
        }
    };

    public CountdownTimer(RfWRn timeListener) {
        this.timeListener = timeListener;
    }

    public void start() {
        // Durations outside 1 to 30 become 5, so an unset 0 or a 45 both give 5.
        if (remainingSeconds < 1 || remainingSeconds > 30) {
            remainingSeconds = 5;
        }
        MainThreadRunner.post(tickTask);
    }

    public void setDuration(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setPrimaryListener(Qg listener) {
        this.primaryListener = new WeakReference<>(listener);
    }

    public void setSecondaryListener(Qg listener) {
        this.secondaryListener = new WeakReference<>(listener);
    }

    public void setExpireCallback(ExpireCallback callback) {
        this.expireCallback = callback;
    }

    public void bindClick(View target, @NonNull final ClickCallback callback) {
        // Replaces any expire callback; since ClickCallback extends ExpireCallback, the click
        // callback also gets onExpire when the countdown ends.
        expireCallback = callback;
        if (null != target) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expireCallback != null && expireCallback instanceof ClickCallback) {
                        ((ClickCallback)expireCallback).onClick(v);
                        // Cleared after the first click, so later clicks and the countdown's end
                        // call nothing.
                        expireCallback = null;
                    }
                }
            });
        }
    }

    public static interface ExpireCallback {
        void onExpire(View view);
    }

    public static interface ClickCallback extends ExpireCallback {
        void onClick(View view);
    }
}
