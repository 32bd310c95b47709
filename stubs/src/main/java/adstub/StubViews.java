/* Shared by the ad SDK stand-ins (the real SDKs are not available here): when an ad's view counts as shown, its picture. */
package adstub;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;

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

    /** Puts the picture at url into the view, as the SDKs' image binding does. */
    public static void showImage(ImageView view, String url) {
        VolleySingleton.getInstance(view.getContext()).addToRequestQueue(new ImageRequest(url, view::setImageBitmap,
                0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null));
    }
}
