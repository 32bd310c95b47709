/*
 * Builds a privacy consent alert from HTML. The constructor joins title, subtitle, content and
 * footer and parses them with Html.fromHtml. Every link becomes a span that reports its URL to a
 * LinkClickListener instead of opening it. inflateView finds the content text, the confirm button,
 * the not-allow text and optional replacement buttons looked up by name, then routes confirms as
 * button id 0 and refusals as 1 to handleClick. resizeViews derives view sizes and padding from
 * the cached createSize() result, and handleClick closes the dialog only when the ActionListener
 * agrees.
 */
package com.lorlatra.common.dbtprivacy.ui.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.R;
import com.lorlatra.common.dbtprivacy.ui.ActionDialog;
import com.lorlatra.common.dbtprivacy.ui.DialogUtils;

public class PrivacyAlertDialog extends ActionDialog {
    protected LinearLayout backgroundLayout;
    protected TextView contentText;
    protected Button confirmButton;
    protected TextView notAllowText;
    protected Button confirmReplaceButton;
    protected Button notAllowReplaceButton;
    protected ScrollView scrollView;
    protected int dialogHeight;
    private double scale;
    private LinkClickListener linkListener;
    protected int dialogWidth;
    protected DialogSize cachedSize;


    public PrivacyAlertDialog(Context context, ActionListener actionListener, LinkClickListener linkListener, String content) {
        // Null title, subtitle and footer make the other constructor use the defaults around the
        // given content.
        this(context, actionListener, linkListener, null, null, content, null);
    }

    public PrivacyAlertDialog(Context context, ActionListener actionListener, LinkClickListener linkListener,
                              String title, String subtitle, String content, String footer) {
        super(context, actionListener);
        // Nulls are replaced because string concatenation would otherwise insert the literal text
        // "null".
        if (title == null) {
            title = defaultTitle();
        }
        if (subtitle == null) {
            subtitle = defaultSubtitle();
        }
        if (content == null) {
            content = defaultContent();
        }
        if (footer == null) {
            footer = defaultFooter();
        }
        this.linkListener = linkListener;
        // contentText must already be set by inflateView during super construction for this call
        // to work.
        setContent(title + subtitle + content + footer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userprivacyalert_l;
    }

    @Override
    public View inflateView(Context context) {
        View v = super.inflateView(context);

        backgroundLayout = v.findViewById(R.id.alertBackground);
        contentText = (TextView) v.findViewById(R.id.contentT);
        confirmButton = (Button) v.findViewById(R.id.alert_confirm);
        notAllowText = (TextView) v.findViewById(R.id.alert_notAllow);
        scrollView = (ScrollView) v.findViewById(R.id.scrollV);
        // These buttons are looked up by resource name, so a layout may omit them; the null checks
        // below skip wiring when they are absent.
        confirmReplaceButton = (Button) v.findViewById(getContext().getResources().getIdentifier("alert_confirm_replace", "id", getContext().getPackageName()));
        notAllowReplaceButton = (Button) v.findViewById(getContext().getResources().getIdentifier("alert_notAllow_replace", "id", getContext().getPackageName()));

        if (confirmReplaceButton != null) {
            confirmReplaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        handleClick(v, 0);
                    }

                }
            });
            DialogUtils.applyStyle(context, confirmReplaceButton);
        }

        if (notAllowReplaceButton != null) {
            notAllowReplaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        handleClick(v, 1);
                    }
                }
            });
            DialogUtils.applyStyle(context, notAllowReplaceButton);
        }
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

        DialogUtils.applyStyle(context, confirmButton, notAllowText);
        // Runs after all views are found because it changes their layout params.
        resizeViews();
        return v;
    }

    void setContent(String content) {
        contentText.setText(buildHtmlText(content));
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links do
        // not respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (linkListener != null) {
                    linkListener.onLinkClick(span.getURL());
                }
            }
        };
        // The ClickableSpan is added over the URLSpan's range with the same flags. The URLSpan
        // is removed and is used only to read the URL.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private CharSequence buildHtmlText(String content) {
        Spanned htmlText;
        // From API 24, these flags separate block elements such as paragraphs, lists and headings
        // with a single line break instead of a blank line. Older versions use the legacy parser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE);
        } else {
            htmlText = Html.fromHtml(content);
        }
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlText);
        // Each URLSpan from the anchors is swapped for a ClickableSpan, so link taps go to
        // linkListener; with a null listener they do nothing.
        URLSpan[] urls = strBuilder.getSpans(0, htmlText.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        return strBuilder;
    }

    @Override
    protected DialogSize createSize() {
        // The size is computed once and reused, so a later rotation does not change it.
        if (cachedSize == null) {
            int maxWidth = dpToPx(getContext(), 350);
            float ratio = 1.505f;

            // For example, density 3 on a 1080x2340 screen gives a width of min(1080 - 150, 1050)
            // = 930px.
            int targetWidth = Math.min(getScreenWidth(getContext()) - dpToPx(getContext(), 25) * 2, maxWidth);
            int targetHeight;

            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait height is width times 1.505 but leaves at least 100dp above and below.
                // With the numbers above, min(2340 - 600, 1399) = 1399px.
                targetHeight = Math.min(getScreenHeight(getContext()) - dpToPx(getContext(), 100) * 2, (int) (targetWidth * ratio));
            } else {
                // Landscape height keeps 25dp margins and the same 350dp cap as the width.
                targetHeight = Math.min(getScreenHeight(getContext()) - dpToPx(getContext(), 25) * 2, maxWidth);
            }

            cachedSize = new DialogSize(targetWidth, targetHeight);
        }
        return cachedSize;
    }

    protected void resizeViews() {
        if (getContext() == null) {
            return;
        }
        //resize width
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        ll.width = createSize().getWidth();
        ll.height = createSize().getHeight();
        backgroundLayout.setLayoutParams(ll);

        //resize contentText scroller
        ViewGroup.LayoutParams contentll = contentText.getLayoutParams();
        // The content text is 84.16% of the dialog width, so a 930px dialog gives 782px.
        contentll.width = (int) (ll.width * 0.8416F);
        contentText.setLayoutParams(contentll);

        //resize confirmButton
        LinearLayout.LayoutParams buttonll = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        // The button is 75.6% of the dialog width, and its height is 20.56% of its own width. A
        // 930px dialog gives a 703 by 144 px button.
        buttonll.width = (int) (ll.width * 0.756F);
        buttonll.height = (int) (buttonll.width * 0.2056F);
        confirmButton.setLayoutParams(buttonll);

        dialogHeight = ll.height;

        setSize(ll.width, ll.height);
        // Padding is scaled only after the final height is known.
        scalePadding(dialogHeight);

    }

    protected void setSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    private void scalePadding(int height) {
        // Scale is the dialog height in dp divided by 379dp. For example, 1399px at density 3 is
        // 466dp, giving a scale of about 1.23, so 30px of padding becomes 36px.
        scale = pxToDp(getContext(), height) * 1.0 / 379.0;
        scalePadding((float) scale);
    }

    protected void scalePadding(float scale) {
        // This multiplies the current padding, so each call compounds on the previous one;
        // resizeViews should run once per view.
        int left = backgroundLayout.getPaddingLeft();
        int right = backgroundLayout.getPaddingRight();
        int top = backgroundLayout.getPaddingTop();
        int bottom = backgroundLayout.getPaddingBottom();
        backgroundLayout.setPadding((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
    }


    void handleClick(final View view, final int buttonId) {
        // On the delayed path, the view is disabled for 60 ms so repeated taps cannot queue
        // several actions. It is enabled again if onAction returns false.
        if (DialogUtils.shouldDelayClick()) {
            view.setEnabled(false);
            // new Handler() binds to the Looper of the calling thread, here the UI thread that
            // delivered the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // actionListener is not checked here; every click listener checks it before
                    // calling handleClick.
                    if (actionListener.onAction(view.getId(), buttonId)) {
                        actionListener.onComplete();
                        dismiss();
                    } else {
                        view.setEnabled(true);
                    }
                }
            }, 60);
        } else {
            if (actionListener.onAction(view.getId(), buttonId)) {
                actionListener.onComplete();
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 25dp at density 2.75 is 68.75 + 0.5, truncated
        // to 69px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse; for example, 1399px at density 3 gives 466dp.
        return (int) (pxValue / scale + 0.5f);
    }

    private String defaultTitle() {
        // The default heading is a centered red h4, rendered by buildHtmlText.
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }

    private String defaultContent() {
        String content = "";
        return content;
    }

    private String defaultSubtitle() {
        return "";
    }

    private String defaultFooter() {
        return "";
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    public interface LinkClickListener {
        /**
         * Receives the href of a tapped link in the content.
         */
        void onLinkClick(String link);
    }
}
