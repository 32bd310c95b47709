/*
 * Wraps an Android Dialog whose look comes from subclasses. The constructor builds a transparent
 * window with no title, sizes its width from createSize(), and sets the view returned by
 * inflateView() through buildView(). These subclass hooks run inside this constructor, before any
 * subclass field initializers, so they can rely only on activityRef and on fields they assign
 * themselves. The Activity is held weakly, so getContext() returns null once it has been
 * collected.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public abstract class PrivacyDialog {

    protected Dialog dialog;

    protected WeakReference<Activity> activityRef;

    public PrivacyDialog(Activity activity) {
        // Assigned first because createSize() and inflateView() below may call getContext().
        this.activityRef = new WeakReference<>(activity);
        this.dialog = new Dialog(activity);
        Window dlgwin = dialog.getWindow();

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the content step.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgwin.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = createSize().getWidth();
        // Only the width comes from createSize(). The height follows the content, so the height
        // from createSize() is not applied to the window here.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgwin.setAttributes(lp);

        dialog.setContentView(buildView(activity));
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public abstract View inflateView(Context context);

    protected View buildView(Context context) {
        return  inflateView(context);
    }

    public Activity getContext() {
        return  activityRef != null ? activityRef.get() : null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Showing is skipped while already visible, so repeated calls do nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected abstract DialogSize createSize();

    private DismissListener dismissListener;

    /**
     * The dialog's dismiss callback forwards to onDismiss4 on the listener stored here, including
     * dismissals started by dismiss().
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PrivacyDialog.this.dismissListener.onDismiss4();
            }
        });
    }

    public interface DismissListener {
        void onDismiss4();
    }
    /**
     * This is an inner, non-static class, so it is created from within a PrivacyDialog instance,
     * as subclasses do in createSize().
     */
    public final class DialogSize {
        private final int width;
        private final int height;

        public DialogSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
