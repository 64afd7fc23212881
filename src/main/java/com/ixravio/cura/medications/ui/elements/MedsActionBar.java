package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;

/**
 * Custom actionbar for medications. It contains a positive view,
 * a negative view and an optional overflow menu.
 * Positive text can be set with setPositiveViewText.
 * Layout is taken from meds_actionbar.xml.
 */
public class MedsActionBar extends Toolbar
{
    /**
     * Click listener interface used by the action bar
     */
    public interface MedsActionBarClickListener extends Serializable
    {
        /**
         * Called when menu item in overflow menu has been clicked.
         * @param aMenuItem clicked item of overflow menu.
         * @return true if the click was consumed. Otherwise false.
         */
        boolean onMenuItemClick(MenuItem aMenuItem);

        /**
         * Called when the negative button has been clicked.
         */
        void onNegativeClicked();

        /**
         * Called when the positive button has been clicked.
         */
        void onPositiveClicked();
    }

    private static final String TAG = "MedsActionBar";
    /**
     * Overflow menu resource id; 0 means no overflow menu, so the button is hidden and gets no
     * click listener.
     */
    private int mOverflowMenu;
    private TextView mPositiveTextView;
    private TextView mNegativeTextView;
    private ImageButton mOverflowMenuButton;
    private Drawable mOverFlowDrawable;
    private MedsActionBarClickListener mClickListener;

    /**
     * @param aContext Context to create this component.
     */
    public MedsActionBar(Context aContext)
    {
        super(aContext);
        // With no attribute set and no menu id, mOverflowMenu stays 0 and the overflow button is
        // hidden.
        initLayout(aContext, null);
    }

    /**
     * @param aContext Context to create this component.
     * @param aOverflowMenuRID Menu resource for the overflow menu.
     */
    public MedsActionBar(Context aContext, int aOverflowMenuRID)
    {
        super(aContext);
        // Must be assigned before initLayout, which reads it to set the button's visibility and
        // click listener.
        mOverflowMenu = aOverflowMenuRID;
        initLayout(aContext, null);
    }

    private void initLayout(Context aContext, AttributeSet aSet)
    {
        Logger.debug(TAG, "initLayout");
        // Inflated with attachToRoot true, so the layout's views become children of this toolbar
        // and the findViewById calls below can find them.
        LayoutInflater.from(aContext).inflate(R.layout.meds_actionbar, this, true);
        // Wrapped so that enableOverflowMenu can tint it.
        mOverFlowDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(aContext,R.drawable.ic_menu_moreoverflow_mtrl_alpha).mutate());
        mPositiveTextView = (TextView) findViewById(R.id.medsactionbar_positive_textview);
        mNegativeTextView = (TextView) findViewById(R.id.medsactionbar_negative_textview);
        mOverflowMenuButton = (ImageButton) findViewById(R.id.medsactionbar_overflow);

        if (aSet != null)
        {
            TypedArray t = aContext.obtainStyledAttributes(aSet, R.styleable.MedsActionBar);
            if (t != null)
            {
                // When attributes are given, their value replaces any menu id passed to the
                // constructor; a missing attribute gives 0, which hides the button.
                mOverflowMenu = t.getResourceId(R.styleable.MedsActionBar_overflowMenu, 0);
                // The TypedArray is released as soon as the value is read.
                t.recycle();
            }
        }
        // Visibility and listener are decided only here, so changing mOverflowMenu later has no
        // effect on the button.
        mOverflowMenuButton.setVisibility((mOverflowMenu == 0)? View.GONE:View.VISIBLE);

        mPositiveTextView.setOnClickListener(this::onPositiveViewClicked);
        mNegativeTextView.setOnClickListener(this::onNegativeViewClicked);
        if (mOverflowMenu != 0)
        {
            mOverflowMenuButton.setOnClickListener(this::onOverflowMenuClicked);
        }
    }

    /**
     * Handles event on positive action.
     * @param aView view which caused this action.
     */
    private void onPositiveViewClicked(View aView)
    {
        // Clicks are ignored until a listener is set.
        if (mClickListener != null)
        {
            mClickListener.onPositiveClicked();
        }
    }

    /**
     * Handles event on negative action.
     * @param aView view which caused this action.
     */
    private void onNegativeViewClicked(View aView)
    {
        if (mClickListener != null)
        {
            mClickListener.onNegativeClicked();
        }
    }

    /**
     * Opens overflow menu if there are any.
     * @param aView view which caused this action.
     */
    private void onOverflowMenuClicked(View aView)
    {
        // A new popup is built and inflated from mOverflowMenu on every click, anchored to the
        // clicked overflow button.
        PopupMenu popup = new PopupMenu(getContext(), aView);
        popup.inflate(mOverflowMenu);
        // popup window menu item click listener
        popup.setOnMenuItemClickListener(item -> {
            if (mClickListener != null)
            {
                return mClickListener.onMenuItemClick(item);
            }
            return false;
        });
        popup.show();
    }

    /**
     * Enable/Disable whole action bar and its content.
     * @param aEnable true if to be enabled. Otherwise false.
     */
    public void enable(boolean aEnable)
    {
        // The container is optional; its state is set separately because disabling it does not
        // disable the child views below.
        LinearLayout view = (LinearLayout) findViewById(R.id.medsactionbar_layout);
        if (view != null)
        {
            view.setClickable(aEnable);
            view.setFocusable(aEnable);
            view.setEnabled(aEnable);
        }
        enableNegativeView(aEnable);
        enablePositiveView(aEnable);
        // This also retints the overflow icon, even when the button is hidden.
        enableOverflowMenu(aEnable);
    }

    /**
     * Enable/Disable negative view.
     * @param aEnable true if to be enabled. Otherwise false.
     */
    public void enableNegativeView(boolean aEnable)
    {
        mNegativeTextView.setClickable(aEnable);
        mNegativeTextView.setFocusable(aEnable);
        mNegativeTextView.setEnabled(aEnable);
    }

    /**
     * Enable/Disable overflow menu.
     * @param aEnable true if to be enabled. Otherwise false.
     */
    public void enableOverflowMenu(boolean aEnable)
    {
        mOverflowMenuButton.setClickable(aEnable);
        mOverflowMenuButton.setFocusable(aEnable);
        mOverflowMenuButton.setEnabled(aEnable);
        // Active colour when enabled, secondary colour when disabled. The same drawable is tinted
        // each time and set again so the button shows the new tint.
        mOverFlowDrawable.setTint(ContextCompat.getColor(mOverflowMenuButton.getContext(), (aEnable)? R.color.ContentActive: R.color.ContentSecondary));
        mOverflowMenuButton.setImageDrawable(mOverFlowDrawable);
    }

    /**
     * Enable/Disable positive button.
     * @param aEnable true if to be enabled. Otherwise false.
     */
    public void enablePositiveView(boolean aEnable)
    {
        mPositiveTextView.setClickable(aEnable);
        mPositiveTextView.setFocusable(aEnable);
        mPositiveTextView.setEnabled(aEnable);
    }

    /**
     * Hide negative button.
     */
    public void hideNegativeButton()
    {
        if (mNegativeTextView != null)
        {
            mNegativeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the click listener
     * @param aListener Click listener, null to remove
     */
    public void setClickListener(MedsActionBarClickListener aListener)
    {
        mClickListener = aListener;
    }

    /**
     * Set title text for negative view.
     * @param aText Text to be set.
     */
    public void setNegativeViewText(String aText)
    {
        // Null or empty text leaves the current label unchanged, so these setters cannot clear a
        // label.
        if (mNegativeTextView != null && !TextUtils.isEmpty(aText))
        {
            mNegativeTextView.setText(aText);
        }
    }

    /**
     * Set title text for positive view.
     * @param aText Text to be set.
     */
    public void setPositiveViewText(String aText)
    {
        if (mPositiveTextView != null && !TextUtils.isEmpty(aText))
        {
            mPositiveTextView.setText(aText);
        }
    }

    /*
     * These static forward methods let the helper listener classes reach this action bar's
     * private handlers.
     */
    public static void showOverflowMenu(final MedsActionBar actionBar, final View view)
    {
        actionBar.onOverflowMenuClicked(view);
    }

    public static void fireNegativeClick(final MedsActionBar actionBar, final View view)
    {
        actionBar.onNegativeViewClicked(view);
    }
}
