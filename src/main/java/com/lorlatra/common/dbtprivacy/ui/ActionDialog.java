package com.lorlatra.common.dbtprivacy.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A privacy dialog with buttons: each tap goes to the ActionListener, and the dialog closes when it returns true.
 */
public abstract class ActionDialog extends PrivacyDialog {
    protected ActionListener actionListener;

    public ActionDialog(Context context, ActionListener actionListener) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context);
        this.actionListener = actionListener;
    }

    protected abstract int getLayoutId();

    @Override
    public View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    /** Applies the dialog's size to its window again. */
    protected void updateLayout() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = createSize().getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    protected int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * onAction runs on every button tap. Returning false keeps the dialog open.
     */
    public interface ActionListener {
        /** @return true to close the dialog */
        boolean onAction(int tag, int buttonId);

        void onComplete();
    }
}
