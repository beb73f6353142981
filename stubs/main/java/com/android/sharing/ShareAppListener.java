/*
 * Replacement for the outside sharing library: a click sends the picture's Uri as a JPEG to the
 * option's app, or through a chooser for Others.
 */
package com.android.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ShareAppListener implements View.OnClickListener {

    private final Activity activity;
    private final Uri uri;
    private final ShareOption option;

    public ShareAppListener(Activity activity, Uri uri, ShareOption option) {
        this.activity = activity;
        this.uri = uri;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (option.packageName != null) {
            intent.setPackage(option.packageName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        activity.startActivity(intent);
    }
}
