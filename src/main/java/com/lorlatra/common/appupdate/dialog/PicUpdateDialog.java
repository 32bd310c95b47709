/*
 * The picture variant of the update dialog: the shared texts and buttons, plus a picture loaded
 * from picUrl through Volley.
 */
package com.lorlatra.common.appupdate.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UpdateApp;

/**
 * The update dialog with the update's picture (picUrl) above the texts.
 */
public class PicUpdateDialog extends DialogFactory {

    public PicUpdateDialog(Activity activity, UpdateApp updateApp) {
        super(activity, updateApp);
    }

    @Override
    protected int getLayoutId(UpdateApp updateApp) {
        return R.layout.update_dialog_pic;
    }

    @Override
    protected void onViewCreated(View view) {
        // The shared views are bound first; with no picUrl, the picture view stays as the layout
        // draws it.
        super.onViewCreated(view);
        final ImageView picture = view.findViewById(R.id.update_picture);
        if (TextUtils.isEmpty(updateApp.picUrl)) {
            return;
        }
        // A max width and height of 0 leave the bitmap unscaled, and RGB_565 uses half the memory
        // of ARGB_8888. With no error listener, a failed load leaves the view unchanged.
        VolleySingleton.getInstance(view.getContext()).addToRequestQueue(new ImageRequest(updateApp.picUrl,
                picture::setImageBitmap, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null));
    }
}
