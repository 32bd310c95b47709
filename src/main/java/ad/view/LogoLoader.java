/*
 * Decodes the jad_logo_normal drawable into a Bitmap using the context from ContextProvider, and
 * returns null when no context is available.
 */
package ad.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.ad.sdk.R;

import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

public class LogoLoader {

    public static Bitmap loadLogo() {
        if (ContextProvider.get() != null) {
            return BitmapFactory.decodeResource(ContextProvider.get().getResources(),
                    R.drawable.jad_logo_normal);
        }
        return null;
    }
}
