package com.lorlatra.common.dbtprivacy.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shared behaviour of the privacy dialogs' buttons.
 */
public class DialogUtils {

    /** Taps are debounced: the button is disabled and acts a moment later. */
    public static boolean shouldDelayClick() {
        return true;
    }

    /** The dialogs' button text is shown as written, not in capitals. */
    public static void applyStyle(Context context, View... views) {
        // Buttons are TextViews, so they are covered. Other view types are skipped.
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setAllCaps(false);
            }
        }
    }
}
