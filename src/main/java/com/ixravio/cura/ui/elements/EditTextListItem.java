/*
 * Shows an editable text field as a list item whose title is the field's text. Each view holder
 * owns one Watcher. Binding points that watcher at the item, so every text change writes the text
 * back as the title and notifies the item change listener. Single-line items get a Go action that
 * passes the current title to the entry listener and hides the keyboard. Required-field checks and
 * isEdited work on that title.
 */
package com.ixravio.cura.ui.elements;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixravio.cura.utils.AppUtils;

public class EditTextListItem<T> extends BaseListItem<T> implements
                IRequiredFields {
    private final int mInputType;
    private final TextView.OnEditorActionListener mValueEntryActionListener;
    /**
     * Holds the title given at construction, with null stored as "", so isEdited never compares
     * against null.
     */
    private final String mOriginalValue;

    private final IItem.OnItemChangeListener mItemChangedListener;
    /**
     * Both are transient, so Java serialization skips them. They are assigned only in
     * setOnEntryChangedListener and stay null until it is called.
     */
    private transient EntryChangedListener mEntryChangedListener;
    private transient Activity mActivity;

    private final ValueListItem.ValueRequiredness mRequiredness;
    private String mHintText;
    private InputFilter[] mInputFilters;

    public EditTextListItem(String title, String hintText, int inputType, boolean singleLine,
                           IItem.OnItemChangeListener listener) {
        this(title, hintText, inputType, singleLine, listener, ValueListItem.ValueRequiredness.NONE);
    }

    public EditTextListItem(String title, String hintText, int inputType, boolean singleLine,
                            IItem.OnItemChangeListener listener,
                            ValueListItem.ValueRequiredness requiredness) {
        super(title);
        mRequiredness = requiredness;
        mHintText = hintText;
        // Forces the multi-line flag to match singleLine. For example, TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_MULTI_LINE becomes TYPE_CLASS_TEXT when singleLine is true, and the flag
        // is added when it is false.
        mInputType = singleLine ? (inputType & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE) : (inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mItemChangedListener = listener;
        mOriginalValue = title == null ? "" : title;
        // Built only for single-line items; the null left for multi-line items is what
        // bindViewHolder tests to choose the IME options.
        mValueEntryActionListener = singleLine ? (view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (mEntryChangedListener != null) {
                    String titleValue = EditTextListItem.this.getTitle();
                    mEntryChangedListener.onEntryChanged(titleValue);
                }
                AppUtils.hideKeyboard(mActivity);

                // Returning true consumes Go; any other action returns false and keeps the field's
                // default handling.
                return true;
            } else {
                return false;
            }
        } : null;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
                    throws IllegalArgumentException, NullPointerException {
        // Lets the inner edit text take focus before the parent view group does.
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        View view = inflater.inflate(R.layout.edit_text_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Holders are reused, so the watcher is retargeted on each bind; otherwise typing would
        // update whichever item was bound earlier.
        holder.mTextWatcher.mTarget = this;

        EditText editText = (EditText) holder.itemView;
        if (mInputFilters == null) {
            // An empty array clears filters left on a reused field by a previously bound item.
            editText.setFilters(new InputFilter[] {});
        } else {
            editText.setFilters(mInputFilters);
        }
        // Set after the filters, so a previously bound item's filters can't cut this item's text.
        // This fires the watcher, so binding itself sets the title and notifies the item change
        // listener.
        editText.setText(getTitle());
        //Focus stuff
        if (mFocusRequested) {
            editText.requestFocus();
            // The tap is posted to run after binding returns rather than during it.
            editText.post(() -> EditTextListItem.simulateTap(editText));
        }
        if (!TextUtils.isEmpty(editText.getText())) {
            // Puts the cursor after the last character so typing continues the existing text.
            editText.setSelection(editText.getText().length());
        }

        editText.setHint(AppUtils.formatTextFromHTML(mHintText));
        editText.setInputType(mInputType);

        // Multi-line fields drop any Go listener and IME option left over from a reused
        // single-line binding.
        if (mValueEntryActionListener == null) {
            editText.setOnEditorActionListener(null);
            editText.setImeOptions(EditorInfo.IME_NULL);
        } else {
            editText.setOnEditorActionListener(mValueEntryActionListener);
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        }
        super.bindViewHolder(viewHolder);
    }

    @Override
    public boolean hasSatisfiedRequiredField() {
        // An item that is not required always passes; a required one passes only with a non-empty
        // title.
        return !isRequiredField() || isPopulated();
    }

    public boolean isPopulated() {
        return !TextUtils.isEmpty(getTitle());
    }

    public boolean isRequiredField() {
        return mRequiredness == ValueListItem.ValueRequiredness.REQUIRED;
    }

    private void onItemChanged() {
        if (mItemChangedListener != null) {
            mItemChangedListener.onItemChanged(this);
        }
    }

    /**
     * Simulates a tap on the given field by dispatching a down and an up touch event.
     * @param editText
     *          the field to tap
     */
    public static void simulateTap(EditText editText) {
        // Sends a down then an up event at (0, 0) with the current uptime, which the field treats
        // as one tap.
        editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public boolean isEdited() {
        // Example: built with "abc", the item reads edited after typing "abcd" and not edited
        // after deleting back to "abc".
        return !mOriginalValue.equals(getTitle());
    }

    public EditTextListItem<T> setHintText(String hintText) {
        mHintText = hintText;
        // The stored hint is applied to the field in bindViewHolder.
        invalidate();
        return this;
    }

    public void setInputFilters(InputFilter[] inputFilters) {
        mInputFilters = inputFilters;
        invalidate();
    }

    public EditTextListItem<T> setOnEntryChangedListener(Activity activity, EntryChangedListener listener) {
        mActivity = activity;
        mEntryChangedListener = listener;
        return this;
    }


    public interface EntryChangedListener {
        void onEntryChanged(String value);
    }


    public static class ViewHolder extends IItem.ViewHolder {
        public final Watcher mTextWatcher;

        /**
         * v must be an EditText; any other view fails the cast below.
         */
        public ViewHolder(View v) throws IllegalArgumentException {
            super(v);

            mTextWatcher = new Watcher();
            ((EditText) v).addTextChangedListener(mTextWatcher);
        }
    }

    public static class Watcher implements TextWatcher {
        /**
         * Raw type, reassigned by each bindViewHolder; it stays null until the holder is first
         * bound.
         */
        private transient EditTextListItem mTarget;

        private Watcher() {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs for every change, including the setText in bindViewHolder, so binding alone
            // updates the title and calls the change listener.
            mTarget.setTitle(s.toString());
            mTarget.onItemChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
