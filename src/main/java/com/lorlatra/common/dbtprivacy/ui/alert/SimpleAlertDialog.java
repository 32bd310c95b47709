/*
 * Adds nothing to PrivacyAlertDialog; it shows the given content with the default title, subtitle
 * and footer.
 */
package com.lorlatra.common.dbtprivacy.ui.alert;

import android.content.Context;

import com.lorlatra.common.dbtprivacy.ui.ActionDialog;

public class SimpleAlertDialog extends PrivacyAlertDialog {
    public SimpleAlertDialog(Context context, ActionDialog.ActionListener actionListener, LinkClickListener linkListener, String content) {
        super(context, actionListener, linkListener, content);
    }
}
