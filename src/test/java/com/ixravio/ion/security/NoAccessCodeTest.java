/*
 * Clicks from the launch screen to the access-code screen and then its no-code button. It checks
 * that the access-request screen opens with the no-access-code title.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;

/** "I don't have a code" opens the access-request page. */
public class NoAccessCodeTest extends AppTestBase {
    @Test
    public void noCodeOpensAccessRequest() {
        Activity start = launch();
        start.findViewById(R.id.getting_started_button_enter).performClick();
        Activity codes = follow(start, AccessCodeActivity.class);
        // The no-code button is on the access-code screen, so the request screen can only be
        // reached after entering that screen first.
        codes.findViewById(R.id.btnDoNotHaveCode).performClick();
        Activity request = follow(codes, AccessRequestActivity.class);
        assertEquals(request.getString(R.string.button_title_no_access_code), request.getTitle().toString());
    }
}
