/*
 * Serializes the fragment's contact to JSON when a view is clicked, stores it in the held intent
 * under the assignment key, and starts that intent's activity for a result from the fragment with
 * request code 0.
 */
package com.ixravio.careaware.connect.contacts.fragments;

import android.content.Intent;
import android.view.View;

import com.ixravio.careaware.connect.contacts.utilities.ContactGson;
import com.ixravio.ion.log.Logger;

/**
 * Passes the contact as JSON and starts the intent's activity for a result when clicked.
 */
class AssignmentClickListener implements View.OnClickListener {

    private final AbstractContactFragment fragment;
    private final Intent intent;

    public AssignmentClickListener(AbstractContactFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }


    @Override
    public void onClick(View v) {
        // The contact is read at click time, and the extra on the same intent instance is replaced
        // on each click.
        this.intent.putExtra("com.ixravio.careaware.connect.USER_PERSONNEL_ASSIGNMENT_KEY", ContactGson.get().toJson(this.fragment.contact));
        Logger.debug("AbstractContactFragment", "Starting activity for result");
        this.fragment.startActivityForResult(this.intent, 0);
    }
}
