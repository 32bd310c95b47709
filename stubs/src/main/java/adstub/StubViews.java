/* Shared by the ad SDK stand-ins (the real SDKs are not available here): when an ad's view counts as shown. */
package adstub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class StubViews {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shown once the view is on a window. */
    public static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            MAIN.post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
