/* Shared by the ad SDK stand-ins (the real SDKs are not available here): an ad screen whose text is tapped as a click. */
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in's full-screen ad: its text (a tap is a click) and a close button. */
public class StubAdDialog extends Dialog {
    public final TextView content;
    public final Button close;

    public StubAdDialog(Activity activity, String text, Runnable onClick, Runnable onClose) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(36, 100, 220));
        close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            dismiss();
            onClose.run();
        });
        content = new TextView(activity);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        content.setMinHeight(400);
        content.setOnClickListener(v -> onClick.run());
        layout.addView(close);
        layout.addView(content);
        setContentView(layout);
        setCancelable(false);
    }
}
