/*
 * Opens a web page in a WebView with JavaScript enabled, titled with the no-access-code button
 * text; url, allowJavascript and title are set before super.onCreate runs.
 */
package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ixravio.nursing.nursing.R;

public class AccessRequestActivity extends WebViewActivity {

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(final Bundle savedInstanceState) {

    url = "https://wiki.example/pages/releaseview.action?pageId=1071419936";
    allowJavascript = true;
    title = getString(R.string.button_title_no_access_code);

    super.onCreate(savedInstanceState);
  }
}
