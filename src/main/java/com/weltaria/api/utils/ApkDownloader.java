/*
 * Handles a download-type ad click. It launches the target app if it is installed; otherwise it
 * downloads the APK with DownloadManager into the app's external Downloads folder and hands the
 * finished file to the installer. A download-complete receiver looks up the status by downloadId,
 * marks the file done in shared preferences under its file name and installs it. An install
 * receiver matches package-added or package-replaced broadcasts against the APK's package name.
 * The callback gets download_open, download_begin, download_access, download_fail and
 * download_install reports, and the reports that end a phase also unregister its receiver.
 */
package com.weltaria.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Map;

public class ApkDownloader {
    /**
     * Reset to 0 on every download broadcast this instance receives.
     */
    private final String loadSumKey = "key_load_sum";
    private Context context;
    private String url;
    private DownloadCallback callback;
    private String targetPackage;
    /**
     * Read from the downloaded APK itself, not from targetPackage, and compared against install
     * broadcasts.
     */
    private String packageName;
    private Map<String, Object> extraParams;
    private String fileName;
    /**
     * Set by enqueue; queryDownloadStatus filters on it.
     */
    private long downloadId;

    private DownloadManager downloadManager;
    /**
     * Tracked so that unregisterReceiver, which throws for a receiver that is not registered, runs
     * only after a registration.
     */
    private boolean downloadReceiverRegistered;
    private boolean installReceiverRegistered;
    /**
     * Static, so every instance shares it and each constructor reassigns it. It ends in a
     * separator so fileName can be appended directly.
     */
    private static String downloadDir;
    private int apiId;

    public ApkDownloader(Context context, String url, DownloadInfo info, DownloadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        // With a null info the report params stay unset, so reportStatus sends nothing.
        if (info != null) {
            setDownloadParams(info.getDownloadPackage(), info.getReportParams(), info.getFileName());
            setApiId(info.getApiId());
        }
        ApiLog.log("API", "installAPK url: " + url);
        ApiLog.log("API", "installAPK fileName : " + fileName);
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        ApiLog.log("API", "installAPK downloadRootDir : " + downloadDir);
    }

    public void setDownloadParams(String dlpkg, Map<String, Object> map, String fileName) {
        ApiLog.log("API", "setValue dlpkg: " + dlpkg);
        this.targetPackage = dlpkg;
        this.extraParams = map;
        this.fileName = fileName;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    /**
     * There are three cases: the target package is installed (launch it), the APK file exists
     * (install it, or only show a toast while its done marker is missing), or neither (start a
     * download).
     */
    public void installApk() {
        ApiLog.log("API", "installAPK mDlpkg: " + targetPackage);
        boolean isInstalled = PackageChecker.isAppInstalled(context, targetPackage);
        if (isInstalled) {
            // 打开应用
            reportStatus("download_open");

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            // Null when the package has no launcher activity; then only the open report goes out.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                context.startActivity(intent);
            }

        } else {
            //安装包是否下载完成
            String fileAbsPath = downloadDir + fileName;
            File file = new File(fileAbsPath);
            ApiLog.log("API", "file.exists() : " + file.exists());
            if (file.exists()) {
                ApiLog.log("API", "fileName : " + fileName);
                // The marker is "1" once queryDownloadStatus has seen success. A file with no
                // marker is treated as still downloading, and installDownloadedFile with false
                // only shows a toast.
                String loadNum = UserApp.curApp().getSharePrefParamValue(fileName, null);
                ApiLog.log("API", "loadNum : " + loadNum);
                if (TextUtils.isEmpty(loadNum)) {
                    installDownloadedFile(file, false);
                } else {
                    installDownloadedFile(file, true);
                }
            } else {
                try {
                    Toast.makeText(context, "开始下载", 200).show();
                    // 如果下载文件不存在才下载,否则直接安装
                    reportStatus("download_begin");
                    //注册广播接收器
                    this.registerDownloadReceiver();
                    String apkUrl = url;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                    request.setAllowedOverRoaming(false);
                    // Downloads straight to downloadDir plus fileName, the same path checked above
                    // and used on completion.
                    request.setDestinationUri(Uri.fromFile(file));
                    // 设置文件类型
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    // The MIME type comes from the URL's file extension.
                    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkUrl));
                    request.setMimeType(mimeString);

                    // 在下载管理界面中显示
                    request.setVisibleInDownloadsUi(true);

                    request.setTitle(fileName);
                    // 设置通知栏的描述
                    request.setDescription("");

                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The id is kept for the status lookup. If anything here throws, the begin
                    // report has already gone out and the receiver stays registered.
                    downloadId = downloadManager.enqueue(request);
                } catch (Exception e) {
                }
            }
        }
    }

    //查看下载状态
    private void queryDownloadStatus(Context arg0) {
        // The receiver does not check which download finished, so the status is looked up by this
        // instance's downloadId. If that download is still running, only a log line results.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, for an id DownloadManager no longer knows, ends the call with no
        // report.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    ApiLog.log("API", ">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    ApiLog.log("API", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    ApiLog.log("API", ">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    ApiLog.log("API", ">>>下载完成");

                    // Order matters: reportStatus first unregisters the download receiver, then
                    // the "1" marker lets a later installApk call install the existing file, and
                    // then installation starts.
                    String fileAbsPath = downloadDir + fileName;
                    //下载完成将该文件置为完成
                    reportStatus("download_access");
                    ApiLog.log("API", "STATUS_SUCCESSFUL  fileName : " + fileName);
                    UserApp.curApp().setSharePrefParamValue(fileName, "1");
                    //下载成功，开始安装
                    installDownloadedFile(new File(fileAbsPath), true);
                    break;
                case DownloadManager.STATUS_FAILED:
                    ApiLog.log("API", ">>>下载失败");
                    // download_fail unregisters the download receiver; the failure is then
                    // recorded and the URL opened in a browser.
                    reportStatus("download_fail");
                    //上报广告失败
                    reportDownloadFailure();
                    break;
            }
        }
    }

    //上报广告失败
    private void reportDownloadFailure() {
        // Logs, records a caught exception with Bugly, then opens the download URL with
        // ACTION_VIEW. NEW_TASK is needed because the context may not be an activity.
        ApiLog.log("API", "api广告点击下载失败mApiID:" + apiId + " url:" + url);
        Throwable t = new Throwable("api广告点击下载失败mApiID:" + apiId + " url:" + url);
        BuglyLog.e("Download failed", "api广告点击下载失败 mApiID:" + apiId + " url:" + url);
        CrashReport.postCatchedException(t);
        Uri uri = Uri.parse(url);
        //用浏览器打开下载地址
        Intent web = new Intent(Intent.ACTION_VIEW, uri);
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(web);
    }

    /**
     * context null or file missing returns silently. flag false means the file exists but is not
     * marked complete, so only a toast is shown.
     */
    protected void installDownloadedFile(File file, boolean flag) {
        if (context == null) {
            ApiLog.log("API", "ctx为空");
            return;
        }
        if (!file.exists()) {
            ApiLog.log("API", "文件不存在:" + file.getPath());
            return;
        }

        if (!flag) {
            Toast.makeText(context, "正在下载", 200).show();
            return;
        }

        try {
            ApiLog.log("API", "installAPK : " + file.getPath());
            // The package name is read before the receiver is registered, because that receiver
            // compares broadcasts against it.
            packageName = getPackageNameFromApk(context, file.getAbsolutePath());
            // Registered before installing so the package-added broadcast arrives at it;
            // BaseActivityHelper.installApk does the installing.
            registerInstallReceiver();
            BaseActivityHelper.installApk(context, file);
        } catch (Exception e) {
            ApiLog.log("API", "安装异常" + e.getMessage());
        }
    }

    /**
     * 获取 apk 的包名
     *
     * @param context
     * @param absPath apk 的绝对路径
     */
    public String getPackageNameFromApk(Context context, String absPath) {
        // Parses the archive without installing it. Returns null for a file PackageManager cannot
        // read, and then no install broadcast will match.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }

    private void reportStatus(String status) {
        // Reports need both a callback and extraParams. Receivers are unregistered only in this
        // branch, so without them the receivers stay registered.
        if (this.callback != null && extraParams != null) {
            ApiLog.log("API", "下载类App上报：" + status);
            this.callback.onReport(extraParams, status, null);
            // download_fail and download_access end the download phase and download_install ends
            // the install phase; other statuses only report.
            if ("download_fail".equals(status) || "download_access".equals(status)) {
                unregisterDownloadReceiver();
            } else if ("download_install".equals(status)) {
                unregisterInstallReceiver();
            }
        } else {
            ApiLog.log("API", "下载类上报对象错误，请程序员检查代码.");
        }
    }

    /**
     * 注册广播
     * 监听广告下载状态
     */
    private void registerDownloadReceiver() {
        // After unregisterDownloadReceiver nulls the field this does nothing, so later downloads
        // on the same instance get no completion handling.
        if (downloadReceiver != null) {
            ApiLog.log("API", "注册下载广播");
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (context != null) {
                context.registerReceiver(downloadReceiver, filter);
                downloadReceiverRegistered = true;
            }
        }
    }


    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            ApiLog.log("API", "解绑下载广播");
            if (context != null && downloadReceiverRegistered) {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiverRegistered = false;
            }
            // Nulled even when it was never registered.
            downloadReceiver = null;
        }
    }

    /**
     * 接收系统广播
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            ApiLog.log("API", " receiverDownload  ");
            // Runs before the intent checks, so every delivery resets the counter.
            UserApp.curApp().setSharePrefParamIntValue(loadSumKey, 0);
            if (arg1 == null || arg1.getAction() == null) {
                return;
            }
            if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, arg1.getAction())) {
                queryDownloadStatus(arg0);
            }
        }
    };

    /**
     * 注册系统广播
     */
    private void registerInstallReceiver() {
        ApiLog.log("API", "注册安装广播");
        // The registered flag stops repeated installs from registering twice. After
        // unregisterInstallReceiver nulls the field, nothing is registered again.
        if (context != null && installReceiver != null && !installReceiverRegistered) {
            ApiLog.log("API", "注册安装广播");
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            homeFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, and a filter with no scheme would not
            // match them.
            homeFilter.addDataScheme("package");
            context.registerReceiver(installReceiver, homeFilter);
            installReceiverRegistered = true;
        }
    }

    /**
     * 解绑广播
     */
    private void unregisterInstallReceiver() {
        if (context != null && installReceiverRegistered && installReceiver != null) {
            ApiLog.log("API", "解绑安装广播");
            context.unregisterReceiver(installReceiver);
            installReceiverRegistered = false;
            installReceiver = null;
        }
    }

    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiLog.log("API", "receiverInstall intent ： " + intent);
            if (intent == null || intent.getAction() == null) {
                return;
            }
            ApiLog.log("API", "receiverInstall intent.getAction() ： " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                //接收安装广播
                String packageName = intent.getDataString();
                if (packageName.split(":").length > 1) {
                    packageName = packageName.split(":")[1];
                }
                ApiLog.log("API", String.format("packageName = %s, 安装应用:%s", ApkDownloader.this.packageName, packageName));
                if (TextUtils.equals(ApkDownloader.this.packageName, packageName)) {
                    reportStatus("download_install");
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                //接收替换广播
                String packageName = intent.getDataString();
                ApiLog.log("API", String.format("packageName = %s, 覆盖安装应用 = %s", ApkDownloader.this.packageName, packageName));
                if (packageName.split(":").length > 1) {
                    packageName = packageName.split(":")[1];
                }
                if (TextUtils.equals(ApkDownloader.this.packageName, packageName)) {
                    reportStatus("download_install");
                }
            }
        }
    };

}
