/*
 * Shows an alert with a checkbox, a confirm button and two clickable texts, all reporting to the
 * ActionListener from ActionDialog. inflateView finds the views, wires their clicks to handleClick
 * with button ids 0, 1 and 2, and sizes the background and button from createSize(). For confirm,
 * handleClick passes the checkbox state; for the texts, it passes the view id. The dialog closes
 * only when onAction returns true.
 */
package com.lorlatra.common.dbtprivacy.ui.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.R;
import com.lorlatra.common.dbtprivacy.ui.ActionDialog;

public class CheckboxAlertDialog extends ActionDialog {
    private LinearLayout backgroundLayout;
    private Button confirmButton;
    private CheckBox checkBox;
    private TextView clickText1;
    private TextView clickText2;
    protected int dialogWidth;


    public CheckboxAlertDialog(Context context, ActionListener actionListener, boolean checked) {
        super(context, actionListener);
        // checkBox is assigned only in inflateView, which must have run during super construction
        // or this line throws.
        checkBox.setChecked(checked);
    }

    @Override
    public View inflateView(Context context) {
        View v = super.inflateView(context);
        backgroundLayout = v.findViewById(R.id.alertBackgroud);
        checkBox = v.findViewById(R.id.checkBox);
        confirmButton = (Button) v.findViewById(R.id.alert_confirm);
        clickText1 = (TextView) v.findViewById(R.id.clickT);
        clickText2 = (TextView) v.findViewById(R.id.clickT2);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    handleClick(v, 0);
                }

            }
        });

        clickText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    handleClick(v, 1);
                }
            }
        });
        clickText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    handleClick(v, 2);
                }
            }
        });

        resizeViews();
        return v;
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
    }

    /**
     * This field has no initializer, so a size cached while the superclass constructor runs is not
     * reset afterwards.
     */
    private DialogSize cachedSize;

    @Override
    protected DialogSize createSize() {
        if (cachedSize == null) {
            // Width is capped at 350dp. For example, density 3 on a 1080px wide screen gives
            // min(1080 - 150, 1050) = 930px.
            int maxWidth = PrivacyAlertDialog.dpToPx(getContext(), 350);
            /* width: 不超过maxWidth，也不超过屏幕-2*25dp */
            int targetWidth = Math.min(PrivacyAlertDialog.getScreenWidth(getContext())
                    - PrivacyAlertDialog.dpToPx(getContext(), 25) * 2, maxWidth);
            /* height: 填满父布局 */
            int targetHeight;
            // The window itself is set to WRAP_CONTENT, and resizeViews uses only the width.
            targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;


            cachedSize = new DialogSize(targetWidth, targetHeight);
        }
        return cachedSize;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userprivacycheck_l;
    }

    private void resizeViews() {
        if (getContext() == null) {
            return;
        }
        //resize width
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        ll.width = createSize().getWidth();
        backgroundLayout.setLayoutParams(ll);

        //resize confirmButton
        LinearLayout.LayoutParams buttonll = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        // The button is 76.3% of the dialog width, and its height is 19.34% of its own width. A
        // 300px dialog gives a 228 by 44 px button.
        buttonll.width = (int) (ll.width * 0.763F);
        buttonll.height = (int) (buttonll.width * 0.1934F);
        confirmButton.setLayoutParams(buttonll);


        dialogWidth = ll.width;

    }


    void handleClick(View view, int buttonId) {
        int tag = view.getId();

        if (buttonId == 0) {
            // For confirm, the view id is replaced by 1 when the box is checked and 0 otherwise,
            // so onAction receives the checkbox state as its first argument.
            tag = checkBox.isChecked() ? 1 : 0;
        }

        // A false return keeps the dialog open; true calls onComplete before dismiss.
        if (actionListener.onAction(tag, buttonId)) {
            actionListener.onComplete();
            dismiss();
        }
    }

    @Override
    protected boolean isCancelable() {
        // The back button does not close this dialog.
        return false;
    }


}
