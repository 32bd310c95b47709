/*
 * Process-wide coordinator for the update flow, reached through a lazily created singleton. init
 * wires a downloader, a dialog manager and an update checker to the given Activity and schedules
 * the first check 10 seconds later on the main thread. A found update starts the download, and the
 * finished APK is installed at once only if a dialog is flagged as showing. Dialog requests run on
 * a short-lived worker thread that drops them when the installed version already equals the new
 * one. destroy cancels pending work, releases a running download, unregisters the network receiver
 * and clears the singleton.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.listener.DownloadListener;
import com.lorlatra.common.appupdate.listener.NetworkChangeListener;
import com.lorlatra.common.appupdate.receiver.NetWorkChangeReceiver;
import com.lorlatra.common.appupdate.utils.UpdatePrefs;
import com.lorlatra.common.appupdate.utils.UpdateStats;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.weltaria.common.utils.DbtLog;
import com.weltaria.common.utils.VersionUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateManager {

    private static UpdateManager instance;
    private UpdateChecker checker;
    private NetWorkChangeReceiver networkReceiver;
    private DownloadManager2 downloadManager;
    private DialogManager dialogManager;
    private WeakReference<Activity> activityRef;
    private String currentVersion;  //当前版本
    private Thread checkThread;
    private Runnable checkRunnable;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpdateManager getInstance(){
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the other instance methods: every component is created here from the
     * Activity, and methods such as setDialogStatus and setDownloadListener use these fields
     * directly.
     */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        currentVersion = VersionUtil.getInstance().getVersionName(activityRef.get());
        downloadManager = new DownloadManager2(activityRef.get(), new DownloadManager2.FileCallback() {
            @Override
            public void onFileReady(File apk) {
               onDownloadFinished(apk);
            }
        });
        dialogManager = new DialogManager(activityRef.get());
        checker = new UpdateChecker(activityRef.get(), new UpdateChecker.OnUpdateListener() {
            @Override
            public void onUpdateFound(UpdateApp updateApp) {
                // startDownload reads the update back through checker.getUpdateApp(), not from
                // this argument.
                startDownload();
            }
        });
        UpdatePrefs.init(activityRef.get());
        // The first check runs 10000 ms after init on the main looper; destroy removes it if it
        // has not fired yet.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCheckUpdate();
            }
        },10000);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        downloadManager.setListener(downloadListener);
    }

    //自动逻辑检查更新
    public void startCheckUpdate(){
        DbtLog.info("DBTAppUpdate","startCheckUpdate..>" + checker);
        // A null checker means init has not run on this instance, for example after destroy
        // cleared the singleton and a new one was created.
        if(null == checker) {
            return;
        }
        // The check is skipped while the bound service reports a download, so an update found then
        // cannot start a second download through onUpdateFound.
        if(downloadManager.isDownloading()) {
            DbtLog.info("DBTAppUpdate","APP正在更新！");
            return;
        }
        checker.check();
    }

    //开始下载更新
    public void startDownload() {
        if (checker != null && checker.getUpdateApp() != null) {
            // The receiver is registered before the download so that a later reconnect can restart
            // a failed attempt. registerReceiver does nothing once a receiver exists.
            registerReceiver();
            downloadManager.startDownload(checker.getUpdateApp());
        }
    }

    private void onDownloadFinished(File apk) {
        UpdatePrefs.setDownloading(activityRef.get(), false);
        if (UpdateUtils.isWifi(activityRef.get())) {
            UpdateStats.reportWifiDownloadComplete();
        } else {
            UpdateStats.reportNonWifiDownloadComplete();
        }

        // Install is launched directly only when the shared dialog flag is set. Otherwise the file
        // stays, and a later showDialog takes the install branch if isApkDownloaded reports it.
        if (dialogManager.isDialogShowing()) { // 直接打开安装界面
            UpdateUtils.installApk(activityRef.get(), apk);
        }
        DbtLog.info("DBTAppUpdate","下载完成");
    }

    public void resumeDownload() {
        downloadManager.resume();
    }

    public void showClickDialog(){
      showDialog(false);
    }

    public void showUpdateDialog(){
        showDialog(true);
    }

    private void showDialog(boolean autoCheck){
        if (checker == null || checker.getUpdateApp() == null || dialogManager == null) {
            return;
        }
        // Only one check thread runs at a time: a request made while one is pending is dropped,
        // not queued. The thread clears both fields when it ends so the next request can start.
        if (checkThread == null) {
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // This is an exact string match. Installed 1.2.0 against new 1.2.0 stops here,
                    // while 1.2 against 1.2.0 counts as different and goes on to the dialog.
                    if(isCurrentVersion()){ //版本相同时不再弹出
                        checkRunnable = null;
                        checkThread = null;
                        return;
                    }
                    // autoCheck true is the automatic path with all of DialogManager's gates;
                    // false is an entrance click that bypasses most of them.
                    dialogManager.showDialog(checker.getUpdateApp(), autoCheck);
                    checkRunnable = null;
                    checkThread = null;
                }
            };
            checkThread = new Thread(checkRunnable);
            checkThread.start();
        }
    }

    private boolean isCurrentVersion(){
      return   currentVersion.equals(checker.getUpdateApp().getNewVersion());
    }

    public void setDialogStatus(int status){
        dialogManager.setStatus(status);
    }

    public boolean checkShowEntrance(){
        if(activityRef.get() == null || checker == null || checker.getUpdateApp() == null){
            return false;
        }
        // The entrance shows only for updates marked resident (isResident() == 1) whose new
        // version differs from the installed one.
        if(checker.getUpdateApp().isResident() == 1){
            return !isCurrentVersion();
        }
        return false;
    }

    /**
     * 监听网络变化，网络恢复且已失败一次时重新下载
     */
    private void registerReceiver() {
        // At most one receiver is registered per instance, and only while the Activity reference
        // still resolves.
        if (activityRef.get() != null && networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetWorkChangeReceiver();
            networkReceiver.setListener(new NetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean isConnected, boolean isWiFi) {
                    DbtLog.warn("DBTAppUpdate", "netWorkChange...>" + isConnected + "<count>" + downloadManager.getRetryCount() );
                    // retryCount is 1 only after exactly one failure. startDownload resets it to
                    // 0, and a second failure makes it 2, which ends restarts through this path.
                    if(isConnected && downloadManager.getRetryCount() == 1){
                        DbtLog.warn("DBTAppUpdate", "reDownload...>");
                        startDownload();
                    }
                }
            });
            activityRef.get().registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (this.networkReceiver != null && activityRef.get() != null) {
            activityRef.get().unregisterReceiver(networkReceiver);
        }
    }

    public void destroy(){
        // Removes the delayed first check if init's 10-second timer has not fired yet.
        mainHandler.removeCallbacksAndMessages(null);
        if(checkThread != null && checkThread.isAlive()){
            checkThread.interrupt();
            checkRunnable = null;
            checkThread = null;
        }
        // The download is released only if one is running. The receiver is then unregistered while
        // the Activity reference may still resolve.
        downloadManager.resumeIfDownloading();
        unregisterNetworkReceiver();
        // Later getInstance calls build a fresh manager that needs init before use.
        instance = null;
    }
}
