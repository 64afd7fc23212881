/*
 * Wraps an EditText and a clear button from one inflated layout, and shows the button only while
 * the field holds text. The constructor hides the button and attaches two listeners. The text
 * watcher switches the button between GONE and VISIBLE as the text length moves across zero. The
 * click handler empties the field, and that change makes the watcher hide the button again.
 */
package com.ixravio.ion.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixravio.nursing.nursing.R;

/**
 * Handles clearing the text in an edit text with a simple click of a button that appears on the right of the edit text when there
 * is text in the edit text.
 */
public class ClearableEditText extends FrameLayout {

    public ImageView clearButton;
    public EditText editText;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_clearable_edit_text, this, true);
        }

        editText = findViewById(R.id.clearable_edit_text);
        clearButton = findViewById(R.id.clearable_button);
        // The button starts hidden and the watcher is attached only after this, so text the layout
        // already put in the field does not show the button until the text next changes.
        clearButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(new ClearButtonClickHandler());
        editText.addTextChangedListener(new ClearableTextWatcher());
    }

    public class ClearableTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The visibility checks change the button only when the length crosses zero. Typing
            // "a" into an empty field shows it, typing "b" after that leaves it alone, and
            // deleting both characters hides it.
            if (s.length() > 0 && clearButton.getVisibility() == View.GONE) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            /* Irrelevant for our purposes. */
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Irrelevant for our purposes. */
        }
    }

    public class ClearButtonClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Setting the empty string fires onTextChanged with length 0, and that hides the
            // button.
            editText.setText("");
        }
    }
}
