/*
 * Public facade that forwards Activity lifecycle events and update actions to the UpdateManager
 * singleton. onActivityCreate must come first, since the other calls use components that init
 * builds. Resume and pause map to dialog status 0 and 1, and onActivityDestroy discards the
 * singleton.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.support.annotation.Keep;

/**
 *  版本更新、下载、升级功能的对外入口
 */
@Keep
public class UpdateHelper {

    public void onActivityCreate(final Activity activity) {
        UpdateManager.getInstance().init(activity);
    }

    public void onActivityResume() {
        UpdateManager.getInstance().setDialogStatus(0);
    }

    public void onActivityPause() {
        UpdateManager.getInstance().setDialogStatus(1);
    }

    public void onActivityDestroy(){
        UpdateManager.getInstance().destroy();
    }

    //版本检查
    public void checkUpdate(){
        UpdateManager.getInstance().startCheckUpdate();
    }

    //检查条件后弹框
    public void showUpdateDialog(){
        UpdateManager.getInstance().showUpdateDialog();
    }

    //用于入口点击版本弹框
    public void showClickDialog(){
       UpdateManager.getInstance().showClickDialog();
    }

    public boolean checkShowUpdateEntrance(){
       return  UpdateManager.getInstance().checkShowEntrance();
    }
}
