package com.ixravio.cura.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.utils.SerializablePair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Provides a means for entering values and units.
 * Generally, to use this class, the calling class implements
 * {@link com.ixravio.cura.ui.elements.ValueUnitEntryListItem.ItemStateChangedListener} and/or
 * {@link EntryChangedListener} to allow the calling class to receive updates
 * on the resulting value and/or Item state. This will allow updates to a calling class's UI, such as updating SAVE button enable based on an isEdited or isPopulated call.
 */
public class ValueUnitEntryListItem<T extends Serializable> extends BaseListItem<SerializablePair<BigDecimal, T>>
        implements DialogUtils.OnDialogSelectionListener<T>, IRequiredFields
{

    /**
     * One holder may be rebound to different items; the value field's watcher follows whichever
     * item was bound last.
     */
    public static class ViewHolder extends IItem.ViewHolder
    {
        public final TextView mValueLabelView;
        public final EditText mValueView;
        public final TextView mValueViewDisabled;
        public final TextView mUnitLabelView;
        public final EditText mUnitView;
        public final TextView mUnitViewDisabled;
        public final Watcher mWatcher;
        public final ImageView mRequiredInd;
        public final TextView mErrorTextView;

        public ViewHolder(View itemView) throws IllegalArgumentException, NullPointerException
        {
            super(itemView);

            mValueLabelView = (TextView) itemView.findViewById(R.id.value_label_text_item);
            mValueView = (EditText) itemView.findViewById(R.id.value_text_item_enabled);
            mValueViewDisabled = (TextView) itemView.findViewById(R.id.value_text_item_disabled);
            mUnitLabelView = (TextView) itemView.findViewById(R.id.unit_label_text_item);
            mUnitView = (EditText) itemView.findViewById(R.id.unit_text_item_enabled);
            mUnitViewDisabled = (TextView) itemView.findViewById(R.id.unit_text_item_disabled);
            mRequiredInd = (ImageView) itemView.findViewById(R.id.value_unit_required_ind);
            mErrorTextView = (TextView) itemView.findViewById(R.id.value_label_text_item_error);
            if (mValueLabelView == null || mValueView == null || mValueViewDisabled == null || mUnitLabelView == null || mUnitView == null ||
                    mUnitViewDisabled == null || mRequiredInd == null || mErrorTextView == null)
            {
                throw new NullPointerException("ViewHolder failed to find all views");
            }

            // The watcher is created and attached once per holder, so rebinding never stacks
            // listeners; only its target changes.
            mWatcher = new Watcher();
            mValueView.addTextChangedListener(mWatcher);
        }
    }


    public interface ItemStateChangedListener
    {
        void onItemEditedStateChanged(boolean isEdited);

        void onItemPopulatedStateChanged(boolean isPopulated);
    }

    /**
     * This can be used by implementing code to get updated values on a BaseListItem's state.
     */
    public interface EntryChangedListener<T>
    {
        void onValueChanged(BigDecimal value);

        void onFinalValueChanged(BigDecimal value);

        void onUnitChanged(T unit);
    }

    /**
     * Notified when the value or the unit field of the item receives focus.
     */
    public interface FocusChangedListener
    {
        void onValueFocus();

        void onUnitFocus();
    }

    public static class Watcher implements TextWatcher
    {
        private final String mDecimalSeparator;
        private transient ValueUnitEntryListItem<? extends Serializable> mTarget;

        private Watcher()
        {
            // The separator is read once from the default locale when the holder is built.
            this.mDecimalSeparator = String.valueOf(new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Leave this empty --> not used...
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Leave this empty --> not used...
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String bigDecText = s.toString();
            // Text starting with the separator gets a leading zero, so ".5" becomes "0.5". The
            // insert re-runs this callback with the updated text, and the outer call then reads
            // the updated text too.
            if (bigDecText.startsWith(mDecimalSeparator))
                s.insert(0, "0");
            // Empty text clears the value to null instead of parsing, and so does text that is not
            // yet a number, such as a lone minus sign.
            String text = s.toString().replace(mDecimalSeparator, ".");
            BigDecimal parsed = null;
            try
            {
                parsed = TextUtils.isEmpty(text) ? null : new BigDecimal(text);
            }
            catch (NumberFormatException e)
            {
                parsed = null;
            }
            mTarget.setValue(parsed);
        }
    }

    private static final String TAG = ValueUnitEntryListItem.class.getSimpleName();
    private final transient Activity mActivity;
    private transient FocusChangedListener mFocusChangedListener;
    private final List<SerializablePair<String, T>> mUnitValueList;
    private int mPrecision;
    /**
     * Last states reported to the state listener, so checkState reports only transitions. The
     * populated flag starts from the initial data, so a pre-filled item does not report a change
     * on its first check.
     */
    private boolean mEditedOnLastCallback;
    private boolean mPopulatedOnLastCallback;
    private final SerializablePair<BigDecimal, T> mOriginalValues;
    private final String mUnitLabel;
    private final Integer mValueInputType;
    private final View.OnClickListener mUnitClickListener;
    private SerializablePair<String, T> mSelectedItem;
    private InputFilter[] mValueInputFilter;
    private transient ItemStateChangedListener mItemChangedListener;
    private transient EntryChangedListener<T> mEntryChangedListener;
    private boolean mValueEditable;
    private final boolean mValueRequired;
    private boolean mShowRequiredInd;
    private boolean mHideUnit;
    private String mErrorText;
    private final TextView.OnEditorActionListener mValueEntryActionListener;

    // Tracks whether a touch on the value field has started and not yet ended
    private transient boolean mValueTouchDown;
    private final View.OnTouchListener mValueTouchListener;

    /**
     * Create a ValueUnitEntryListItem without error text.
     *
     * @param label            The text label for this item.
     * @param initialValue     Initializes the value field to this value
     * @param precision        The number of fractional digits to display for this value, or a negative number to strip trailing zeros.
     * @param unitLabel        The text label for the selectable unit.
     * @param initialUnit      The initial unit to display alongside the value.
     * @param valueEditable    <code>true</code> if the value can be edited, <code>false</code> otherwise.
     * @param valueInputType   The input type accepted for the value.
     * @param valueInputFilter The input filters for the value, or null to leave the field's filters unchanged.
     * @param unitValueList    A list of units that can be selected.
     * @param activity         The activity the list item is shown in. Required when a unit list is given.
     * @param valueRequired    <code>true</code> if the value is required, <code>false</code> otherwise.
     * @param showRequiredInd  <code>true</code> to show the required indicator, <code>false</code> otherwise.
     */
    public ValueUnitEntryListItem(String label, BigDecimal initialValue, int precision, String unitLabel, SerializablePair<String, T> initialUnit, boolean valueEditable,
                                  Integer valueInputType, InputFilter[] valueInputFilter, List<SerializablePair<String, T>> unitValueList, Activity activity, boolean valueRequired,
                                  boolean showRequiredInd)
    {
        this(label, initialValue, precision, unitLabel, initialUnit, valueEditable, valueInputType, valueInputFilter, unitValueList, activity, valueRequired,
                showRequiredInd, null);
    }

    public ValueUnitEntryListItem(String label, BigDecimal initialValue, int precision, String unitLabel, SerializablePair<String, T> initialUnit, boolean valueEditable,
                                  Integer valueInputType, InputFilter[] valueInputFilter, List<SerializablePair<String, T>> unitValueList, Activity activity)
    {
        this(label, initialValue, precision, unitLabel, initialUnit, valueEditable, valueInputType, valueInputFilter, unitValueList, activity, false, false, null);
    }

    /**
     * A unit list without an activity throws, since the unit dialog needs one. A null selected
     * item leaves the unit null.
     */
    public ValueUnitEntryListItem(String label, BigDecimal value, int precision, String unitLabel, SerializablePair<String, T> selectedItem, boolean valueEditable, Integer valueInputType,
                                  InputFilter[] valueInputFilter, List<SerializablePair<String, T>> unitValueList, Activity activity, boolean valueRequired, boolean showRequiredInd, String errorText)
    {
        super(label);

        this.mUnitLabel = unitLabel;
        this.mSelectedItem = selectedItem;
        this.mValueInputType = valueInputType;
        this.mValueInputFilter = valueInputFilter;
        this.mUnitValueList = unitValueList;
        this.mValueEditable = valueEditable;
        this.mActivity = activity;
        this.mValueRequired = valueRequired;
        this.mShowRequiredInd = showRequiredInd;
        this.mErrorText = errorText;

        if (activity == null && unitValueList != null)
        {
            throw new IllegalArgumentException("Activity was null when the selection list items was populated, and this is not allowed.");
        }

        this.mPrecision = precision;
        // Kept as a separate pair from the one passed to setData. setValue and setSecondData
        // mutate the current pair in place, and sharing it would also move this baseline.
        this.mOriginalValues = new SerializablePair<BigDecimal, T>(value, this.mSelectedItem == null ? null : this.mSelectedItem.second);
        setData(new SerializablePair<BigDecimal, T>(value, selectedItem != null ? selectedItem.second : null));
        this.mPopulatedOnLastCallback = isPopulated();

        // GO reports the final value, hides the keyboard and consumes the action. Other actions
        // return false so their default handling runs.
        this.mValueEntryActionListener = (v, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_GO)
            {
                if (mEntryChangedListener != null)
                {
                    // Post the final value when the IME action is triggered
                    mEntryChangedListener.onFinalValueChanged(getData().first);
                }

                AppUtils.hideKeyboard(mActivity);
                return true;
            }

            return false;
        };

        // Always returns false so the field still handles the touch itself (focus, cursor).
        // ACTION_CANCEL clears the pending flag, so only a completed down-then-up reports focus.
        this.mValueTouchListener = (v, event) ->
        {
            // Report value focus only for a complete tap on the value field
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                mValueTouchDown = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                mValueTouchDown = false;
            }
            else if (mValueTouchDown && event.getAction() == MotionEvent.ACTION_UP)
            {
                mValueTouchDown = false;
                if (mFocusChangedListener != null)
                {
                    mFocusChangedListener.onValueFocus();
                }
            }
            return false;
        };

        this.mUnitClickListener = v ->
        {
            if (mFocusChangedListener != null)
            {
                mFocusChangedListener.onUnitFocus();
            }

            // The dialog opens with the current unit preselected; the choice comes back through
            // onSelected.
            DialogUtils.buildDialogListSingleSelection(mActivity, unitLabel, unitValueList, getData().second, this).show();
        };
    }

    /**
     * Simulates a tap on the value field by dispatching a down and an up touch event.
     */
    public static void simulateTap(ViewHolder viewHolder)
    {
        dispatchTap(viewHolder);
    }

    /**
     * Binds the unit label and the unit field, or hides the unit when requested.
     */
    private void bindUnit(ValueUnitEntryListItem.ViewHolder viewHolder)
    {
        final Context context = viewHolder.itemView.getContext();

        if (mHideUnit)
        {
            viewHolder.mUnitView.setVisibility(View.INVISIBLE);
            viewHolder.mUnitViewDisabled.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.mUnitLabelView.setText(mUnitLabel);

            // A null or empty list means the unit is shown read-only.
            if (mUnitValueList == null || mUnitValueList.isEmpty())
            {
                // There is no unit selection allowed, just display the unit of measure
                viewHolder.mUnitView.setVisibility(View.GONE);
                viewHolder.mUnitViewDisabled.setVisibility(View.VISIBLE);
                viewHolder.mUnitViewDisabled.setText(AppUtils.defaultField(context, mSelectedItem == null ? null : mSelectedItem.first));
            }
            else
            {
                // Allow the list item to bring up a selection dialog when the unit is clicked.
                viewHolder.mUnitView.setText(mSelectedItem == null ? "" : mSelectedItem.first);
                viewHolder.mUnitView.setVisibility(View.VISIBLE);
                viewHolder.mUnitViewDisabled.setVisibility(View.GONE);
                viewHolder.mUnitView.setOnClickListener(mUnitClickListener);
            }
        }

    }

    private void bindValue(ValueUnitEntryListItem.ViewHolder viewHolder)
    {
        viewHolder.mValueLabelView.setText(getTitle());

        final Context context = viewHolder.itemView.getContext();

        // Per the constructor contract, a negative precision strips trailing zeros; otherwise the
        // value is rounded to that many fractional digits.
        String value = mPrecision < 0 ? NumberUtils.stripTrailingZeros(super.getData().first) : NumberUtils.round(super.getData().first, mPrecision);

        viewHolder.mErrorTextView.setVisibility(TextUtils.isEmpty(mErrorText) ? View.GONE : View.VISIBLE);
        viewHolder.mErrorTextView.setText(mErrorText);

        if (mValueEditable)
        {
            viewHolder.mValueView.setHint(mValueRequired ? context.getString(R.string.required) : "");

            // Use the input type of the calling class
            viewHolder.mValueView.setInputType(mValueInputType);

            //Only change input filter if one is set
            if (mValueInputFilter != null)
            {
                viewHolder.mValueView.setFilters(mValueInputFilter);
            }

            // If necessary, update the value field
            if (!viewHolder.mValueView.getText().toString().equals(value))
            {
                viewHolder.mValueView.setText(value);
            }

            viewHolder.mValueView.setVisibility(View.VISIBLE);
            viewHolder.mValueViewDisabled.setVisibility(View.GONE);

            if (mFocusRequested)
            {
                viewHolder.mValueView.requestFocus();

                // Simulate a tap on the field once the pending layout is done
                viewHolder.mValueView.post(() -> ValueUnitEntryListItem.simulateTap(viewHolder));
            }

            // Register a listener for keeping track of the value field's focus state
            viewHolder.mValueView.setOnTouchListener(this.mValueTouchListener);
            viewHolder.mValueView.setOnEditorActionListener(mValueEntryActionListener);
        }
        else
        {
            viewHolder.mValueView.setVisibility(View.GONE);
            viewHolder.mValueViewDisabled.setVisibility(View.VISIBLE);
            viewHolder.mValueViewDisabled.setText(AppUtils.defaultField(context, value));
        }
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder abstractHolder)
    {
        final com.ixravio.cura.ui.elements.ValueUnitEntryListItem.ViewHolder viewHolder =
                (com.ixravio.cura.ui.elements.ValueUnitEntryListItem.ViewHolder) abstractHolder;

        // Route text changes of the (possibly recycled) value field to this item
        viewHolder.mWatcher.mTarget = this;

        // Must follow the target assignment, because setText in bindValue fires the watcher, which
        // writes to its target.
        bindValue(viewHolder);
        bindUnit(viewHolder);

        viewHolder.mRequiredInd.setVisibility(mShowRequiredInd ? View.VISIBLE : View.INVISIBLE);

        // Super class's bindViewHolder -- should be called as the last statement in the view holder binding
        super.bindViewHolder(abstractHolder);
    }

    /**
     * Notifies the listeners of the current value and of changes in the edited and populated states.
     */
    public void checkState()
    {
        if (mEntryChangedListener != null)
        {
            // Notify the entry listener of the current value
            mEntryChangedListener.onValueChanged(getData().first);
        }

        // The value listener hears every call; the state listener hears only changes.
        if (mItemChangedListener == null) return;

        final boolean valueEdited = isEdited();
        if (valueEdited != this.mEditedOnLastCallback)
        {
            mItemChangedListener.onItemEditedStateChanged(valueEdited);
            this.mEditedOnLastCallback = valueEdited;
        }

        final boolean valuePopulated = isPopulated();
        if (valuePopulated != this.mPopulatedOnLastCallback)
        {
            mItemChangedListener.onItemPopulatedStateChanged(valuePopulated);
            this.mPopulatedOnLastCallback = valuePopulated;
        }

    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException
    {
        //Change the descendant focusability of the parent to something other than BEFORE_DESCENDANTS (default of the parent)
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return new ViewHolder(inflater.inflate(R.layout.value_unit_entry_list_item, parent, false));
    }

    /**
     * Returns true if the item is not required or is populated.
     */
    @Override
    public boolean hasSatisfiedRequiredField()
    {
        return !isRequiredField() || isPopulated();
    }

    /**
     * Hides the Unit display element in this item when bound to a ViewHolder
     */
    public void hideUnit()
    {
        mHideUnit = true;
        invalidate();
    }

    /**
     * Convenience method for determining if the Item is considered edited by the implementing class.
     */
    public boolean isEdited()
    {
        // With no value, the item counts as edited if the original had a value; otherwise only the
        // unit decides.
        if (super.getData().first == null)
        {
            if (mOriginalValues.first != null)
                return true;

            return !AppUtils.equals(super.getData().second, mOriginalValues.second);
        }

        // A zero or positive precision compares the rounded texts. A negative one compares with trailing
        // zeros stripped, so 1.50 against an original of 1.5 counts as unedited.
        return ((mPrecision >= 0 ? !NumberUtils.round(super.getData().first, mPrecision).equals(NumberUtils.round(mOriginalValues.first, mPrecision)) : !NumberUtils.stripTrailingZeros(
                super.getData().first).equals(NumberUtils.stripTrailingZeros(mOriginalValues.first)))
                || !AppUtils.equals(super.getData().second, mOriginalValues.second));
    }

    /**
     * Does not validate against any set rules. It simply checks if both value and unit are set.
     */
    public boolean isPopulated()
    {
        // Needs both a value and a unit; a value without a unit is not populated.
        return super.getData().first != null && super.getData().second != null;
    }

    public boolean isRequiredField()
    {
        return this.mValueRequired;
    }

    @Override
    public SerializablePair<BigDecimal, T> getData()
    {
        // An unedited item reports its original values
        if (isEdited())
            return super.getData();
        else
            return this.mOriginalValues;
    }

    @Override
    public void onSelected(SerializablePair<String, T> item)
    {
        // Called when a unit is picked in the selection dialog
        setUnit(item);

        if (mEntryChangedListener != null)
        {
            // A null selection reports a null unit.
            mEntryChangedListener.onUnitChanged(item == null ? null : item.second);
        }

        invalidate();
    }

    public void setData(SerializablePair<BigDecimal, T> value) throws IllegalArgumentException
    {
        // Null is rejected because setValue and setSecondData write into the stored pair.
        if (value == null)
        {
            throw new IllegalArgumentException("Data passed to setData can not be null for " + TAG);
        }

        super.setData(value);
    }

    /**
     * Manually set the error text
     */
    public void setErrorText(String text)
    {
        mErrorText = text;
        invalidate();
    }

    public ValueUnitEntryListItem<T> setOnEntryChangedListener(EntryChangedListener<T> listener)
    {
        this.mEntryChangedListener = listener;
        return this;
    }

    public ValueUnitEntryListItem<T> setOnFocusChangedListener(FocusChangedListener listener)
    {
        this.mFocusChangedListener = listener;
        return this;
    }

    public ValueUnitEntryListItem<T> setOnItemStateChangedListener(ItemStateChangedListener listener)
    {
        this.mItemChangedListener = listener;
        return this;
    }

    /**
     * Allow user to update precision on the next display if necessary.
     */
    public void setPrecision(int precision, InputFilter[] valueInputFilter)
    {
        this.mPrecision = precision;
        this.mValueInputFilter = valueInputFilter;
        invalidate();
    }

    /**
     * Sets the selected unit.
     */
    public void setUnit(SerializablePair<String, T> unit)
    {
        this.mSelectedItem = unit;
        setSecondData(unit == null ? null : unit.second);
        checkState();
    }

    /**
     * Setting the unit, while ensuring that the value is left alone
     */
    private void setSecondData(T value)
    {
        // Uses super.getData(), because getData() may return the original pair while unedited, and
        // writing there would change the baseline.
        super.getData().second = value;
        invalidate();
    }

    public void setValue(BigDecimal data)
    {
        // Writes into the working pair for the same reason as setSecondData, then reports the new
        // state.
        super.getData().first = data;
        checkState();
    }

    public void showRequiredInd(boolean show)
    {
        this.mShowRequiredInd = show;
        invalidate();
    }

    /**
     * A down followed by an up completes a touch sequence, so the value touch listener reports
     * value focus.
     */
    private static void dispatchTap(ValueUnitEntryListItem.ViewHolder viewHolder)
    {
        viewHolder.mValueView.dispatchTouchEvent(
                android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        viewHolder.mValueView.dispatchTouchEvent(
                android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
