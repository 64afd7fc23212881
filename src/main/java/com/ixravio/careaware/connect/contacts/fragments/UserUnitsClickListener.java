/*
 * Copies the fragment's contact units into a list when a view is clicked, attaches the list to the
 * held intent as a string-list extra, and starts the activity from the fragment's activity without
 * requesting a result.
 */
package com.ixravio.careaware.connect.contacts.fragments;

import android.content.Intent;
import android.view.View;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the intent's activity with the contact's units when clicked.
 */
class UserUnitsClickListener implements View.OnClickListener {

    private final AbstractContactFragment fragment;
    private final Intent intent;


    public UserUnitsClickListener(AbstractContactFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }


    @Override
    public void onClick(View v) {
        // Units are read at click time, so the list reflects the contact the fragment holds now.
        List<String> unitList = Lists.newArrayList(this.fragment.contact.getUnits());
        // The cast holds because Guava's Lists.newArrayList returns an ArrayList.
        this.intent.putStringArrayListExtra("com.ixravio.careaware.connect.contacts.USER_UNITS_LIST_KEY", (ArrayList<String>) unitList);
        this.fragment.getActivity().startActivity(this.intent);
    }
}
