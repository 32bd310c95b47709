/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.StubViews;

/** A rendered (template) ad: its text (a tap is a click) and a close mark; exposed once on a window. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView content = new TextView(context);
        content.setText("广点通模板广告 " + posId);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.rgb(0, 137, 123));
        content.setGravity(Gravity.CENTER);
        content.setMinHeight(300);
        content.setOnClickListener(v -> listener.onADClicked(this));
        addView(content);
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        StubViews.whenShown(this, () -> listener.onADExposure(this));
    }

    /**
     * Rendering always succeeds in this stub, while the GDT SDK can report onRenderFail instead.
     */
    public void render() {
        post(() -> listener.onRenderSuccess(this));
    }
}
