package com.ixravio.ion.imaging.capture;

import android.view.View;

public class ImageDetailsDialogFragment$3 implements View.OnClickListener {
    public final ImageDetailsDialogFragment fragment;

    public ImageDetailsDialogFragment$3(ImageDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Close discards the entry: no listener is notified.
        ImageDetailsDialogFragment.hideKeyboardAndDismiss(fragment);
    }
}
