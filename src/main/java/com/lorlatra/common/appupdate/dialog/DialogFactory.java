/*
 * Builds the update and install dialogs on UpdateDialog: it fills the texts, wires the confirm,
 * later and ignore buttons, and listens to the UpdateManager's download from show until dismiss,
 * turning progress and failures into the confirm button's text. The static isShowing and
 * NoPicUpdateDialog.stopRetry flags are shared with the rest of the update flow.
 */
package com.lorlatra.common.appupdate.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.BundleKeys;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.listener.DownloadListener;
import com.lorlatra.common.appupdate.managers.UpdateManager;
import com.lorlatra.common.appupdate.utils.UpdatePrefs;
import com.lorlatra.common.appupdate.utils.UpdateUtils;

import java.io.File;

/**
 * The update and install dialogs' shared part: the texts and the buttons. Its arguments say which of the
 * two it is (BundleKeys.KEY_DIALOG_TYPE: 0 update, 1 install). While it shows, it follows the download.
 */
public abstract class DialogFactory extends UpdateDialog implements DownloadListener {
    /** An update or install dialog is on screen. */
    public static boolean isShowing;
    /**
     * 0 for the update prompt and 1 for the install prompt; setArguments sets it and onConfirm
     * reads it.
     */
    private int dialogType;
    private TextView title;
    private Button confirm;
    private final UpdateManager manager = UpdateManager.getInstance();

    public DialogFactory(Activity activity, UpdateApp updateApp) {
        super(activity, updateApp);
        // On dismiss it unregisters, so download events stop reaching a closed dialog, and it
        // clears isShowing.
        setDismissCallback(() -> {
            isShowing = false;
            manager.setDownloadListener(null);
        });
    }

    @Override
    public void show() {
        super.show();
        // It registers only after the dialog is shown, so progress arrives only while the dialog
        // is on screen.
        manager.setDownloadListener(this);
    }

    @Override
    protected void onViewCreated(View view) {
        title = view.findViewById(R.id.update_title);
        confirm = view.findViewById(R.id.update_confirm);
        TextView content = view.findViewById(R.id.update_content);
        if (content != null) {
            content.setText(updateApp.content);
        }
        title.setText(updateApp.title);
        confirm.setOnClickListener(v -> onConfirm());
        // Later hides the prompt for the rest of today and sets stopRetry, so a failed download is
        // not retried.
        view.findViewById(R.id.update_later).setOnClickListener(v -> {
            UpdatePrefs.setIgnoredToday(getContext());
            NoPicUpdateDialog.stopRetry = true;
            cancel();
        });
        // Ignore exists only in some layouts; it stores this version as ignored.
        View ignore = view.findViewById(R.id.update_ignore);
        if (ignore != null) {
            ignore.setOnClickListener(v -> {
                UpdatePrefs.setIgnoredVersion(getContext(), updateApp.getNewVersion());
                cancel();
            });
        }
    }

    public DialogFactory setArguments(Bundle arguments) {
        dialogType = arguments.getInt(BundleKeys.KEY_DIALOG_TYPE);
        if (dialogType == 1) {
            title.setText("新版本已下载");
            confirm.setText("立即安装");
        }
        return this;
    }

    /** Installs a downloaded APK, opens the store, or downloads and installs when done. */
    private void onConfirm() {
        Activity activity = getContext();
        // Order matters: an APK already on disk is installed even when the server asks for the
        // store. Example: dialogType 0, no APK and updateStore 1 open the store page; updateStore
        // 0 starts a download instead.
        if (dialogType == 1 || UpdateUtils.isApkDownloaded(updateApp)) {
            UpdateUtils.installApk(activity, UpdateUtils.apkFile(activity, updateApp));
            cancel();
        } else if (updateApp.getUpdateStore() == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            cancel();
        } else {
            // The button stays disabled until onError re-enables it, and a download already
            // running is not started twice.
            confirm.setText("下载中…");
            confirm.setEnabled(false);
            NoPicUpdateDialog.stopRetry = false;
            if (!UpdateUtils.isDownloading(activity)) {
                UpdateManager.getInstance().startDownload();
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float progress, long total) {
        // progress is a fraction, so 0.427 shows 42% because the cast truncates.
        confirm.setText("下载中 " + (int) (progress * 100) + "%");
    }

    @Override
    public void onComplete(File file) {
    }

    /** The download failed: the confirm can ask for it again. */
    @Override
    public void onError(String msg) {
        confirm.setText("立即更新");
        confirm.setEnabled(true);
    }

    @Override
    public void onFileSize(long fileSize) {
    }
}
