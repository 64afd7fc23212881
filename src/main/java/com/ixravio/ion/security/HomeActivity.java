/*
 * Inflates the home screen after the authenticated base activity's setup and attaches a
 * FocusEditTextClickListener, built with 1, to its logout button.
 */
package com.ixravio.ion.security;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;

import com.ixravio.nursing.nursing.R;

import listeners.FocusEditTextClickListener;

public class HomeActivity extends IonAuthnActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_screen);
        final AppCompatButton logoutButton = (AppCompatButton) findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new FocusEditTextClickListener(this, 1));
    }
}
