/*
 * A variant of the privacy alert for the quit prompt. Content is required, button labels are fixed
 * in code, and both the layout and the height ratio can be replaced by app resources looked up by
 * name. getLayoutId and createSize are overridden, so the superclass constructor builds and sizes
 * the dialog with them. The constructor then replaces the text with the given content alone,
 * without the default title.
 */
package com.lorlatra.common.dbtprivacy.ui.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.R;
import com.lorlatra.common.dbtprivacy.ResourceUtils;

public class QuitAlertDialog extends PrivacyAlertDialog {
    public QuitAlertDialog(Context context, ActionListener actionListener, LinkClickListener linkListener, String content) {
        super(context, actionListener, linkListener, content);
        // The check comes after super construction, so a null content still builds a dialog with
        // default content before throwing.
        if (content == null) {
            throw new RuntimeException("文件加载异常，请联系开发确认资源文件");
        } else {
            // Overwrites the text set by the superclass, which had the default title in front.
            setContent(content);
        }

    }

    @Override
    public View inflateView(Context context) {
        // super.inflateView already finds these views and wires them with the same button ids. The
        // lookups here repeat that and set the labels in code, replacing any text from the layout.
        View v = super.inflateView(context);

        backgroundLayout = v.findViewById(R.id.alertBackground);
        contentText = (TextView) v.findViewById(R.id.contentT);
        confirmButton = (Button) v.findViewById(R.id.alert_confirm);
        notAllowText = (TextView) v.findViewById(R.id.alert_notAllow);
        scrollView = (ScrollView) v.findViewById(R.id.scrollV);

        confirmButton.setText("同意继续");
        notAllowText.setText("退出应用");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    handleClick(v, 0);
                }
            }
        });

        notAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    handleClick(v, 1);
                }
            }
        });

        return v;
    }

    @Override
    protected DialogSize createSize() {
        if (cachedSize == null) {
            int maxWidth = dpToPx(getContext(), 350);
            float ratio = 1.0f;
            ResourceUtils.ResourceRef ref = new ResourceUtils.ResourceRef("Privacy_Quit_Alert_Ratio", "string");
            if (ResourceUtils.hasResource(getContext(), ref)) {
                // A resource value that is not a number makes Float.parseFloat throw
                // NumberFormatException.
                ratio = Float.parseFloat(ResourceUtils.getString(getContext(), ref));
            }

            /* width: 不超过maxWidth，也不超过屏幕-2*25dp */
            int targetWidth = Math.min(getScreenWidth(getContext()) - dpToPx(getContext(), 25) * 2, maxWidth);
            /* height: 竖屏 width*ratio，不超过屏幕-2*100dp; 横屏 height不超过屏幕-2*25dp与maxWidth，width=height/ratio */
            int targetHeight;

            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                targetHeight = Math.min(getScreenHeight(getContext()) - dpToPx(getContext(), 100) * 2, (int) (targetWidth * ratio));
            } else {
                targetHeight = Math.min(getScreenHeight(getContext()) - dpToPx(getContext(), 25) * 2, maxWidth);
                // In landscape, the width is derived from the height, so it can exceed the earlier
                // cap. For example, density 3 on a 2340x1080 screen with ratio 0.5 gives a height
                // of min(930, 1050) = 930 and a width of 1860px.
                targetWidth = (int) (targetHeight / ratio);
            }

            cachedSize = new DialogSize(targetWidth, targetHeight);
        }
        return cachedSize;
    }

    @Override
    protected int getLayoutId() {
        ResourceUtils.ResourceRef ref = new ResourceUtils.ResourceRef("userprivacyalert_l_replace", "layout");
        // Falls back to the standard layout when the app defines no replacement layout.
        if (ResourceUtils.hasResource(getContext(), ref)) {
            return ResourceUtils.getResourceId(getContext(), ref);
        }

        return super.getLayoutId();
    }
}
