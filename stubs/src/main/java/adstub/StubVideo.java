/* Shared by the ad SDK stand-ins (the real SDKs are not available here): a video ad that loads, plays 3 s over an Activity, completes, and reports its close. */
package adstub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class StubVideo {
    static final long PLAY_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean completed;

    /** Null when the request fills, else why not. */
    protected abstract String noFill();

    protected abstract void loaded();

    protected abstract void loadFailed(String msg);

    protected abstract void shown();

    protected abstract void clicked();

    protected abstract void completed();

    protected abstract void closed(boolean completed);

    public boolean isReady() {
        return ready;
    }

    public void load() {
        handler.post(() -> {
            String reason = noFill();
            ready = reason == null;
            if (ready) {
                loaded();
            } else {
                loadFailed(reason);
            }
        });
    }

    protected void play(Activity activity, String text) {
        ready = false;
        completed = false;
        new StubAdDialog(activity, text, this::clicked, () -> {
            handler.removeCallbacksAndMessages(null);
            closed(completed);
        }).show();
        shown();
        handler.postDelayed(() -> {
            completed = true;
            completed();
        }, PLAY_MS);
    }
}
