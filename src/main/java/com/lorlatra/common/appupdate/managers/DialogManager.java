/*
 * Decides whether an update or install dialog may appear for one Activity and, if so, builds and
 * shows it on the UI thread. showDialog is the entry point: it picks the install flow when the APK
 * is already downloaded, and the update flow otherwise. Each flow first runs a gate method that
 * returns true to skip, then posts the build-and-show step to the UI thread. Whether any dialog is
 * up is kept in the static DialogFactory.isShowing flag, which is shared across instances. The
 * status field holds the Activity's resume/pause state and is set from outside.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.os.Bundle;

import com.lorlatra.common.appupdate.data.BundleKeys;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.dialog.DialogFactory;
import com.lorlatra.common.appupdate.dialog.NoPicUpdateDialog;
import com.lorlatra.common.appupdate.dialog.PicUpdateDialog;
import com.lorlatra.common.appupdate.utils.UpdatePrefs;
import com.lorlatra.common.appupdate.utils.UpdateStats;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.weltaria.common.utils.DbtLog;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * dialog 管理器
 */
public class DialogManager {

    private DialogFactory dialogFactory;
    private final Activity activity;
    /**
     * Written by setStatus from the lifecycle callbacks. It is read both on the calling thread in
     * the gate and again on the UI thread.
     */
    private int status = 0;  //0,resume  1:pause

    public DialogManager(Activity activity) {
       this.activity = activity;
    }

    /**
     *  是否能显示弹框。返回 false 能显示；反之不能显示。
     */
    private boolean canShowUpdateDialog(boolean checkToShow, UpdateApp updateApp) {
        // Returns true to skip. The first two checks apply to every call. The rest apply only when
        // checkToShow is true, so a manual entrance click bypasses the download, quota, ignore,
        // limit and pause checks.
        if (activity == null || activity.isFinishing()) {
            DbtLog.warn("DBTAppUpdate-DialogManager","context 为空，或 当前界面正在结束");
            return true;
        }

        if (isDialogShowing()) {
            DbtLog.warn("DBTAppUpdate-DialogManager","当前有弹窗正在展示");
            return true;
        }

        if (checkToShow) {
            if (UpdateUtils.isDownloading(activity)) {
                DbtLog.warn("DBTAppUpdate-DialogManager","当前正在下载，不展示弹窗");
                return true;
            }
            // A positive value sets how many non-WiFi downloads must already have happened before
            // the dialog may appear. With 3 and a stored count of 1 the dialog is skipped; with a
            // count of 3 it may show. A value of 0 or less turns this check off.
            int mInstallSize = updateApp.getIsSilentDownload();
            int hadDownSize = UpdatePrefs.getNonWifiDownloadCount(activity);
            if (mInstallSize > 0 && hadDownSize < mInstallSize) {
                DbtLog.warn("DBTAppUpdate-DialogManager","当前静默非WiFi下载条件限制次数:"+mInstallSize+",当前次数:"+hadDownSize+",不展示弹窗");
                return true;
            }
            if (UpdatePrefs.isIgnoredToday(activity)) {//当天不选择此弹窗，不再继续弹出
                DbtLog.warn("DBTAppUpdate-DialogManager","今天不再展示");
                return true;
            }

            // 检测是否需要忽略该版本
            if (UpdatePrefs.isIgnoredVersion(activity, updateApp.getNewVersion())) {
                DbtLog.warn("DBTAppUpdate-DialogManager","用户选择忽略该版本");
                return true;
            }

            // 是否非强制更新，以及是否达到限制次数
            if (updateApp.isConstraint() != 0
                    && (UpdatePrefs.isShowCountLimited(activity.getApplicationContext(), updateApp.getShowCountLimit())
                    || UpdatePrefs.isShowFrequencyLimited(activity.getApplicationContext(),
                    updateApp.getShowFrequencyLimit()))) {
                DbtLog.warn("DBTAppUpdate-DialogManager","非强制更新时生效，次数限制 或者 频率限制");
                return true;
            }

            // A paused Activity (status 1) blocks automatic dialogs here. The UI-thread step
            // checks status again, since it can change before the posted Runnable runs.
            if(status == 1) {
                DbtLog.warn("DBTAppUpdate-DialogManager","当前 Activity 为 onPause ....");
                return true;
            }
        }
        return  false;
    }

    public void showUpdateDialog(UpdateApp updateApp, boolean checkToShow) {
        if (canShowUpdateDialog(checkToShow,updateApp)) {
            return;
        }
        // The build step runs on the UI thread because UpdateManager calls this method from a
        // worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                bundle.putSerializable(BundleKeys.KEY_UPDATE_APP, updateApp);
                bundle.putInt(BundleKeys.KEY_DIALOG_TYPE, 0);
                // Store updates (getUpdateStore() == 1) always use the no-picture dialog, whatever
                // the alert type. Alert type 1 also selects it, and any other value gets the
                // picture dialog.
                if (1 == updateApp.getUpdateStore()) {
                    DbtLog.info("DBTAppUpdate-DialogManager","UPDATE_FROM_STORE");
                    dialogFactory = new NoPicUpdateDialog(activity, updateApp);
                } else if (updateApp.getAlertType() == 1) { // 无图弹窗
                    DbtLog.info("DBTAppUpdate-DialogManager","ALERT_TYPE_NO_PIC");
                    dialogFactory = new NoPicUpdateDialog(activity, updateApp);
                } else {
                    DbtLog.info("DBTAppUpdate-DialogManager","ALERT_TYPE_WITH_PIC");
                    dialogFactory = new PicUpdateDialog(activity, updateApp);
                }
                // The dialog object is built before this test. When the Activity is not in front,
                // is paused, or the shared flag is set, the object is created but not shown, and
                // the else branch sets the shared flag to false.
                boolean topActivity = UpdateUtils.isActivityForeground(activity, activity.getClass().getName());
                DbtLog.info("DBTAppUpdate-DialogManager","showDialog mStatus: " + status + "<.dialog.isShow.>"+ DialogFactory.isShowing + "<.foreground.>" + topActivity);
                if (topActivity && status == 0 && !DialogFactory.isShowing) {
                    DbtLog.info("DBTAppUpdate-DialogManager","升级弹窗展示~");
                    dialogFactory.setArguments(bundle).show();
                    UpdateStats.reportUpdateDialogShown();//更新弹框显示次数
                    DialogFactory.isShowing = true;//更新弹框是否显示
                    // Only automatic shows of updates whose isConstraint() is non-zero count
                    // toward the show limit, matching the gate above. Manual clicks are not
                    // counted.
                    if (updateApp.isConstraint() != 0 && checkToShow) {//更新弹框显示频率
                        UpdatePrefs.increaseShowCount(activity.getApplicationContext(),
                                updateApp.getShowCountLimit());
                    }
                } else {
                    DialogFactory.isShowing = false;
                }
            }
        });
    }

    //展示安装弹框
    public void showInstallDialog(final UpdateApp updateApp, final boolean checkToShow){
        // The install flow always uses the no-picture dialog with dialog type 1. It skips only for
        // a finishing Activity, a dialog already flagged as showing, or, on automatic checks, the
        // ignored-today flag.
        if (canShowInstallDialog(checkToShow)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                bundle.putSerializable(BundleKeys.KEY_UPDATE_APP, updateApp);
                bundle.putInt(BundleKeys.KEY_DIALOG_TYPE, 1);
                dialogFactory = new NoPicUpdateDialog(activity, updateApp);
                boolean topActivity = UpdateUtils.isActivityForeground(activity, activity.getClass().getName());
                DbtLog.info("DBTAppUpdate-DialogManager","showInstallDialog mStatus: " + status + "<.dialog.isShow.>"+ DialogFactory.isShowing + "<.foreground.>" + topActivity);
                if (topActivity && status == 0 && !DialogFactory.isShowing) {
                    DbtLog.info("DBTAppUpdate-DialogManager","安装弹窗展示~");
                    dialogFactory.setArguments(bundle).show();
                    UpdateStats.reportInstallDialogShown();//更新弹框显示次数
                    DialogFactory.isShowing = true;//更新弹框是否显示
                } else {
                    DialogFactory.isShowing = false;
                }
            }
        });
    }

    /**
     *  是否能显示安装弹窗。返回 false 能显示；反之不能显示。
     */
    private boolean canShowInstallDialog(boolean checkToShow) {
        if (activity == null || activity.isFinishing()) {
            DbtLog.warn("DBTAppUpdate-DialogManager","context 为空，或 当前界面正在结束");
            return true;
        }
        if (isDialogShowing()) {
            DbtLog.warn("DBTAppUpdate-DialogManager","当前有弹窗正在展示");
            return true;
        }
        if (checkToShow) {
           if (UpdatePrefs.isIgnoredToday(activity)){//今天不再展示
               DbtLog.warn("DBTAppUpdate-DialogManager","安装弹窗今天不展示");
               return true;
           }
        }
        return false;
    }

    /**
     * Entry point from UpdateManager's worker thread. Manual calls (checkToShow false) report an
     * entrance click before choosing a flow. Only UndeclaredThrowableException is caught and
     * printed; other runtime exceptions reach the caller.
     */
    public void showDialog(UpdateApp updateApp, boolean checkToShow){
        try {
            if(checkToShow){
                DbtLog.info("DBTAppUpdate-DialogManager","checkToShowDialog");
            }else{
                DbtLog.info("DBTAppUpdate-DialogManager","showClickDialog");
                UpdateStats.reportEntranceClick();
            }
            if (UpdateUtils.isApkDownloaded(updateApp)) {
                showInstallDialog(updateApp, checkToShow);
            } else {
                showUpdateDialog(updateApp, checkToShow);
            }
        }catch (UndeclaredThrowableException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the static flag, so the result reflects dialogs from any DialogManager instance, not
     * only this one.
     */
    public boolean isDialogShowing(){
        return  DialogFactory.isShowing;
    }

    public void setStatus(int status){
        this.status = status;
    }
}
