package com.lorlatra.common.appupdate.dialog;

import android.app.Activity;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UpdateApp;

/**
 * The update or install dialog with texts only.
 */
public class NoPicUpdateDialog extends DialogFactory {
    /** The user put the update off: a failed download is not retried. */
    public static boolean stopRetry;

    public NoPicUpdateDialog(Activity activity, UpdateApp updateApp) {
        super(activity, updateApp);
    }

    /**
     * This layout still needs update_title, update_confirm and update_later; DialogFactory looks
     * them up without null checks.
     */
    @Override
    protected int getLayoutId(UpdateApp updateApp) {
        return R.layout.update_dialog_nopic;
    }
}
