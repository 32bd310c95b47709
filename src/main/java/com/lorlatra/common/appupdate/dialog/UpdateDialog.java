/*
 * Base for the update pop-ups: the constructor builds one Dialog for the given Activity, sizes its
 * window to 80% of the screen width with wrapped height, inflates the content through the subclass
 * hooks and applies the cancel rules. Subclasses supply the layout through getLayoutId and may
 * override onViewCreated, onInit, isCancelable and isCanceledOnTouchOutside. All of these run
 * inside the base constructor, in the order getLayoutId, onViewCreated, then onInit. Callers then
 * use show, cancel or setDismissCallback on the built dialog.
 */
package com.lorlatra.common.appupdate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.weltaria.common.utils.DbtLog;

import java.lang.ref.WeakReference;

/**
 * 更新弹框的基类
 */
public abstract class UpdateDialog {

    private final Dialog dialog;/** 弹框对象 */
    /**
     * Held weakly; getContext reads it and yields null once the Activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    private DismissCallback dismissCallback;
    protected UpdateAppBean updateApp;//更新的数据

    /**
     * 构造函数
     * @param activity 上下文
     * @param updateApp 更新数据
     */
    public UpdateDialog(Activity activity, UpdateApp updateApp) {
        // The cast requires the passed UpdateApp to be an UpdateAppBean, otherwise a
        // ClassCastException stops construction. It is assigned first because buildContentView
        // later passes it to getLayoutId.
        this.updateApp = (UpdateAppBean) updateApp;
        activityRef = new WeakReference<>(activity);
        dialog = new Dialog(activity, R.style.dbtPolicy_dialog_style);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the display width, truncated to int: a 1080-pixel-wide display gives
        // 864. Height follows the content.
        lp.width = (int)(display.getWidth() * 0.8); // 设置dialog宽度为屏幕的0.8
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DbtLog.info("DBTAppUpdate","dialogOnCancel");
            }
        });
        // Subclass hooks run here, before any subclass constructor body or field initializer, so
        // overrides can rely only on updateApp and base-class state.
        View view = createView(activity);
        dialog.setContentView(view);
        // Both cancel rules come from overridable hooks that return true by default;
        // refreshCancelable reapplies them if a subclass's answer changes after construction.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // onInit runs last, after the content view is set, so an override sees the dialog with its
        // content already attached.
        onInit();
    }

    /**
     * 再次配置弹框
     */
    public void refreshCancelable(){
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
    }

    /**
     * 创建弹框内容的View
     * @param context 上下文
     * @return 弹框View
     */
    private View createView(Context context) {
        return buildContentView(context);
    }

    /**
     * 构建弹框的View，每个子类实现不同
     * @param context 上下文
     * @return 弹框View
     */
    protected View buildContentView(Context context){
        View contentView = UpdateUtils.inflate(context, getLayoutId(updateApp));
        onViewCreated(contentView);
        return contentView;
    }

    /**
     * 注册弹框消失的回调
     * @param callBack 回调
     */
    public void setDismissCallback(DismissCallback callBack) {
        this.dismissCallback = callBack;
        // The listener reads the field when dismiss fires, so a later call swaps the callback.
        // Dismissal through cancel() or by the user also ends here, because Dialog.cancel
        // dismisses after notifying the cancel listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissCallback.onDismiss2();
            }
        });
    }

    /**
     *   本地监听事件的回调
     */
    public interface DismissCallback {
        void onDismiss2();
    }

    protected Activity getContext() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 弹框的点击区域是否可取消
     * @return 是否可取消
     */
    protected boolean isCanceledOnTouchOutside(){
        return true;
    };

    /**
     * 弹框的是否可取消
     * @return 是否可取消
     */
    protected boolean isCancelable(){
        return true;
    }

    /**
     * 取消弹框
     */
    public void cancel(){
        if(dialog != null){
            dialog.cancel();
        }
    }

    /**
     * 展示弹框
     */
    public void show(){
        // The call is skipped when the dialog is already visible, so repeated show() calls do not
        // show it again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //子类实现
    @LayoutRes
    abstract protected int getLayoutId(UpdateApp updateApp);

    protected void onInit(){}

    protected void onViewCreated(View view){}
}
