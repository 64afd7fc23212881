/*
 * Click listener on the about screen that opens a fixed web page in a Custom Tab, started from the
 * stored AboutAppActivity.
 */
package com.ixravio.ion.security;

import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

public final class PatentsLinkClickListener implements View.OnClickListener {
    public final AboutAppActivity activity;

    public PatentsLinkClickListener(AboutAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A default builder gives a Custom Tab with no toolbar color or extra options. The page is
        // set as the intent data, and startActivity is passed no options bundle.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        Uri uri = Uri.parse("https://www.healthvendor.example/about/innovations-patents/");
        customTabsIntent.intent.setData(uri);
        ContextCompat.startActivity(activity, customTabsIntent.intent, null);
    }
}
