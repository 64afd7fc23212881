package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixravio.ion.log.Logger;

/**
 * Receives the browser's redirect at the end of an SSO page and hands its result back to the
 * screen that opened the page:
 * <ul>
 * <li>{@code <package>://authn/login?code=<grant>} or {@code ...?disableSSO=true} goes to
 * {@link SSOLoginActivity} as {@code FINISH_ACTION} with the extras {@code code} / {@code disableSSO};</li>
 * <li>{@code <package>://authn/join?tenantId=..&idsp=..&principalUri=..&code=..} goes to
 * {@link TenantManagementActivity} as {@code JOINED_ACTION} with those extras.</li>
 * </ul>
 */
public class SSORedirectActivity extends Activity {

    private static final String TAG = "SSORedirectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() != null ? getIntent().getData() : null;
        Logger.debug(TAG, "redirect received: " + (uri != null ? uri.getPath() : null));
        if (uri != null) {
            Intent intent;
            if ("/join".equals(uri.getPath())) {
                intent = new Intent(this, TenantManagementActivity.class);
                intent.setAction("com.ixravio.ion.security.JOINED_ACTION");
                for (String name : uri.getQueryParameterNames()) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            } else {
                intent = new Intent(this, SSOLoginActivity.class);
                intent.setAction("com.ixravio.ion.security.FINISH_ACTION");
                String code = uri.getQueryParameter("code");
                if (code != null) {
                    intent.putExtra("code", code);
                }
                intent.putExtra("disableSSO", Boolean.parseBoolean(uri.getQueryParameter("disableSSO")));
            }
            // The waiting screen is brought back to the top and gets the result in onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
