/* Stand-in for the JD ad server's served ads (not available here): the view of one ad and what the user does with it. */
package adstub;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.mediation.sdk.core.model.AdSlot2;
import ad.mediation.sdk.core.model.info.AdInfo;

/**
 * One served ad: a text view (a tap is a click) in a container with a close button, exposed once it is on screen.
 * Its tracking address is the setting ads.stub.imageUrl.
 */
public abstract class JadStubAd {
    protected final String codeId;
    protected AdInfo info;
    protected View view;
    protected FrameLayout container;

    protected JadStubAd(String codeId) {
        this.codeId = codeId;
        this.info = new AdInfo(null, trackUrls());
        info.price = "0";
    }

    public String getPrice() {
        return info.price;
    }

    public String[] getExposureUrls() {
        return trackUrls();
    }

    public String[] getClickUrls() {
        return trackUrls();
    }

    private static String[] trackUrls() {
        String url = System.getProperty("ads.stub.imageUrl", "");
        return url.isEmpty() ? new String[0] : new String[]{url};
    }

    /** The ad's view: a frame holding its text. */
    public View createView(Activity activity, int code) {
        FrameLayout frame = new FrameLayout(activity);
        TextView text = new TextView(activity);
        frame.addView(text);
        text.setText("京东广告 " + codeId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(200, 30, 40));
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(120);
        text.setOnClickListener(v -> clicked(frame));
        StubViews.whenShown(frame, () -> exposed(frame));
        view = frame;
        return frame;
    }

    public FrameLayout createContainer(Activity activity) {
        return new FrameLayout(activity);
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /** Adds the close button (none when the slot hides it); the container is then the rendered ad. */
    public void render(Activity activity, AdSlot2 slot) {
        if (container == null || view == null) {
            renderFailed(1, "no view");
            return;
        }
        if (slot == null || !slot.isHideClose()) {
            Button close = new Button(activity);
            close.setText("关闭");
            close.setOnClickListener(v -> {
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
                closed(view);
            });
            container.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        rendered(container);
    }

    /** Puts the ad into the group; with none, the ad's view is already where the app placed it. */
    public void show(Activity activity, ViewGroup group) {
        if (container == null || group == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        group.addView(container);
    }

    protected abstract void rendered(View view);

    protected abstract void renderFailed(int code, String msg);

    protected abstract void exposed(View view);

    protected abstract void clicked(View view);

    protected abstract void closed(View view);
}
