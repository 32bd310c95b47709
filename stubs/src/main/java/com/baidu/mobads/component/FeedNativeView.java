/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobads.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.XAdNativeResponse;

/** Shows a native ad's title and text. */
public class FeedNativeView extends RelativeLayout {
    private final TextView text;

    public FeedNativeView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setPadding(24, 48, 24, 48);
        addView(text);
    }

    public void setAdData(XAdNativeResponse response) {
        text.setText(response.getTitle() + "\n" + response.getDesc());
    }
}
