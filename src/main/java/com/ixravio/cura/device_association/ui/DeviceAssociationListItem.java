package com.ixravio.cura.device_association.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.base.DeviceAssociationData;
import com.ixravio.cura.device_association.datamodel.common.ChannelCorrelationDetails;
import com.ixravio.cura.device_association.datamodel.common.DetailedOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.common.InfusionDeviceCorrelationDetails;
import com.ixravio.cura.device_association.datamodel.common.ModuleCorrelation;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group list item that represents a {@link com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation}
 */
public class DeviceAssociationListItem extends BaseListItem<DeviceAssociationData> {
    /**
     * Fixed at construction; it decides on every bind whether the checkbox is shown and which left
     * padding is used.
     */
    private final boolean mCheckable;

    /**
     * Check state lives on the item, not the view, so a recycled holder can be restored to this
     * item's state on each bind.
     */
    private boolean mIsChecked;

    private OnItemCheckedChangedListener mOnItemCheckedChangedListener;

    /**
     * Create a DeviceAssociationListItem
     *
     * @param context   Current context
     * @param checkable Whether or not the item should be checkable
     * @param association A {@link com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation}
     */
    public DeviceAssociationListItem(Context context, boolean checkable, PatientDeviceAssociation association) {
        super(null, new DeviceAssociationData(context, association));
        mCheckable = checkable;
    }

    /**
     * Displays all channel information inside device as module channel pairs
     *
     * @param modulePrefix  Module prefix
     * @param channels      List of channel correlation details
     * @param holder        ViewHolder
     * @param context       Context
     */
    private static void displayChannelCorrelationDetails(String modulePrefix, ArrayList<ChannelCorrelationDetails> channels, ViewHolder holder, Context context) {
        // Each channel adds its label row, followed directly by that channel's order rows, so
        // labels and orders stay interleaved in the layout.
        for (ChannelCorrelationDetails channelDetails : channels) {
            TextView channelTextView = (TextView) View.inflate(context, R.layout.module_channel_text_view, null);
            // An empty prefix, as passed for a single-module device, shows the channel name alone;
            // otherwise the module prefix is formatted in with it.
            if (modulePrefix.isEmpty()) {
                channelTextView.setText(channelDetails.name);
            } else {
                channelTextView.setText(context.getString(R.string.module_channel_display, modulePrefix, channelDetails.name));
            }
            holder.mDeviceInfoLayout.addView(channelTextView);
            displayOrderIngredients(channelDetails.detailedOrderCorrelations, holder, context);
        }
    }

    /**
     * Displays all device information in device.
     *
     * @param device    PatientDeviceAssociation
     * @param holder    ViewHolder
     * @param context   Context
     */
    private static void displayDeviceInformation(PatientDeviceAssociation device, ViewHolder holder, Context context) {
        // Nesting depth follows the counts. One module with one channel shows only orders. One
        // module with several channels adds channel labels without a module prefix. Several
        // modules add module and channel labels. With no details, modules, or channels, no rows
        // are added.
        final InfusionDeviceCorrelationDetails infusionDeviceCorrelationDetails = device.infusionDeviceDetails;
        if (infusionDeviceCorrelationDetails != null) {
            final ArrayList<ModuleCorrelation> modules = infusionDeviceCorrelationDetails.moduleCorrelations;
            if (modules != null) {
                // Device/Module
                if (modules.size() == 1) {
                    // Channel
                    final List<ChannelCorrelationDetails> channels = modules.get(0).channelCorrelationDetails;
                    if (channels.size() == 1) {
                        // Order
                        final ChannelCorrelationDetails onlyChannelDetails = channels.get(0);
                        displayOrderIngredients(onlyChannelDetails.detailedOrderCorrelations, holder, context);
                    } else if (channels.size() > 1) {
                        // Channel/Order
                        displayChannelCorrelationDetails("", modules.get(0).channelCorrelationDetails, holder, context);
                    }
                } else if (modules.size() > 1) {
                    // Module/Channel/Order
                    displayModules(modules, holder, context);
                }
            }
        }
    }

    /**
     * Displays module channel order pairs.
     *
     * @param modules   List of ModuleCorrelation
     * @param holder    ViewHolder
     * @param context   Context
     */
    private static void displayModules(ArrayList<ModuleCorrelation> modules, ViewHolder holder, Context context) {
        for (ModuleCorrelation moduleInfo : modules) {
            displayChannelCorrelationDetails(moduleInfo.name, moduleInfo.channelCorrelationDetails, holder, context);
        }
    }

    /**
     * Displays the order ingredients for each channel.
     *
     * @param detailedOrderCorrelations List of DetailedOrderCorrelation
     * @param holder                    ViewHolder
     * @param context                   Context
     */
    private static void displayOrderIngredients(final ArrayList<DetailedOrderCorrelation> detailedOrderCorrelations, final ViewHolder holder, final Context context) {
        // An empty order list still yields one row, the no-order text, so the channel never
        // appears bare.
        if (detailedOrderCorrelations.isEmpty()) {
            //display a No Order View
            final TextView orderTextView = (TextView) View.inflate(context, R.layout.order_text_view, null);
            orderTextView.setText(R.string.NO_ORDER_ASSOCIATED);
            holder.mDeviceInfoLayout.addView(orderTextView);
            return;
        }
        //inflate text view layouts and update display
        for (DetailedOrderCorrelation detailedOrderCorrelation : detailedOrderCorrelations) {
            final List<String> ingredientDisplays = detailedOrderCorrelation.ingredientDisplays;
            if (ingredientDisplays != null && !ingredientDisplays.isEmpty()) {
                // At most three rows per order. With more than three ingredients, the third row
                // becomes the MORE text; for example, five ingredients show A, B, MORE. Exactly
                // three show all three.
                for (int j = 0; j < ingredientDisplays.size(); j++) {
                    final TextView orderTextView = (TextView) View.inflate(context, R.layout.order_text_view, null);
                    // For piggyback and intermittent orders, only the first ingredient is
                    // formatted with the IVPB title. Later rows follow the same truncation rule.
                    if (j == 0 && (detailedOrderCorrelation.orderType == OrderType.IVPIGGYBACK || detailedOrderCorrelation.orderType == OrderType.INTERMITTENT)) {
                        orderTextView.setText(context.getString(R.string.ivpb_title, ingredientDisplays.get(j))); //Name (IVPB)
                    } else {
                        if (j == 2 && ingredientDisplays.size() > 3) {
                            orderTextView.setText(R.string.MORE); //MORE
                            // The break skips the shared addView below, so the MORE row has to be
                            // added here.
                            holder.mDeviceInfoLayout.addView(orderTextView);
                            break;
                        }
                        orderTextView.setText(ingredientDisplays.get(j)); //Name
                    }
                    holder.mDeviceInfoLayout.addView(orderTextView);
                }
            } else {
                // An order with a null or empty ingredient list still gets one row, holding the
                // default placeholder text.
                final TextView orderTextView = (TextView) View.inflate(context, R.layout.order_text_view, null);
                orderTextView.setText(AppUtils.defaultField(context, null));
                holder.mDeviceInfoLayout.addView(orderTextView);
            }
        }
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder baseHolder) {

        if (baseHolder.itemView.getContext() == null || baseHolder.itemView.getResources() == null || getData() == null) {
            //guard against edge cases where either context or resources not able to be obtained or getData returns null data
            //nothing can be done to the view holder if getData returns null because we have no data
            return;
        }

        final Context context = baseHolder.itemView.getContext();

        final ViewHolder holder = (ViewHolder) baseHolder;
        final PatientDeviceAssociation device = getData().getAssociation();
        // Holders are reused, so rows from a previous bind are cleared before new ones are
        // appended.
        holder.mDeviceInfoLayout.removeAllViews();

        holder.mDeviceNameView.setText(AppUtils.defaultField(baseHolder.itemView.getContext(), device.deviceName)); //Device Name
        //set device info layout
        if (device.categories != null && !device.categories.isEmpty() && device.categories.contains("INFUSION_PUMP")) { //uses device.categories to find infusion pump
            holder.mAssociateTimeView.setVisibility(View.GONE);
            displayDeviceInformation(device, holder, context);
        } else {
            holder.mAssociateTimeView.setVisibility(View.VISIBLE);
            holder.mAssociateTimeView.setText(TimeCalculator.getDateTimeString(baseHolder.itemView.getContext(), device.startDateTime));
        }

        if (mCheckable) {
            holder.mCheckView.setVisibility(View.VISIBLE);
            //the left padding leaves room for the checkbox
            holder.itemView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.list_item_with_checkbox_left_padding),
                    holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());

            // The old listener is detached first so that restoring mIsChecked on a recycled
            // checkbox does not write into, or notify for, the item that last used it.
            holder.mCheckView.setOnCheckedChangeListener(null);
            holder.mCheckView.setChecked(mIsChecked);
            // A user toggle updates this item's state and then notifies its listener.
            holder.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                DeviceAssociationListItem.this.mIsChecked = isChecked;
                if (mOnItemCheckedChangedListener != null) {
                    mOnItemCheckedChangedListener.onItemCheckedChanged(DeviceAssociationListItem.this, isChecked);
                }
            });
        } else {
            holder.mCheckView.setVisibility(View.GONE);
            //the left padding is set to the list item margin
            holder.itemView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.list_item_margin),
                    holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }

        // The chevron shows only when the item is clickable and mShowChevron is set.
        holder.mChevron.setVisibility((isItemClickable() && mShowChevron) ? View.VISIBLE : View.GONE);

        super.bindViewHolder(holder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException {
        // A null inflation result surfaces as a NullPointerException carrying this message.
        return new ViewHolder(Objects.requireNonNull(layoutInflater.inflate(R.layout.device_association_item, parent, false), "View was not inflated"));
    }

    @Override
    public String getTitle() {
        return getData().getTitle();
    }

    /**
     * Toggles the checkbox when the item is clicked and checkable.
     *
     * @param holder ViewHolder of the clicked item
     */
    public void onListItemClick(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (mCheckable) {
            // Toggling the box goes through the listener installed in bind, which updates
            // mIsChecked and notifies. This works only if the holder was last bound by this item.
            holder.mCheckView.setChecked(!holder.mCheckView.isChecked());
        }
    }

    /**
     * Set whether this item is checked or not.
     *
     * @param isChecked {@code true} if the item should be checked
     */
    public void setChecked(boolean isChecked) {
        // The listener is told only when the state actually changes. invalidate runs either way.
        final boolean oldIsChecked = mIsChecked;
        mIsChecked = isChecked;
        if (mOnItemCheckedChangedListener != null && oldIsChecked != isChecked) {
            mOnItemCheckedChangedListener.onItemCheckedChanged(this, isChecked);
        }
        invalidate();
    }

    /**
     * Set the selection state changed listener
     *
     * @param listener  Listener
     * @param isChecked Whether or not the item is checked initially
     */
    public DeviceAssociationListItem setSelectionListener(OnItemCheckedChangedListener listener, boolean isChecked) {
        // This sets the initial state without notifying the listener and without invalidating.
        mOnItemCheckedChangedListener = listener;
        mIsChecked = isChecked;
        return this;
    }

    /**
     * Listener for when the check value changes
     */
    public interface OnItemCheckedChangedListener extends Serializable {
        /**
         * Notifies when the item check state is changed
         *
         * @param item      The device
         * @param isChecked Sets new state
         */
        void onItemCheckedChanged(DeviceAssociationListItem item, boolean isChecked);
    }

    /**
     * View holder for a checkable device association list item
     */
    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mDeviceNameView;
        public final TextView mAssociateTimeView;
        public final CheckBox mCheckView;
        public final ImageView mChevron;
        public final LinearLayout mDeviceInfoLayout;
        public final TextView mChannelView;
        public final TextView mOrderView;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);
            mDeviceNameView = (TextView) view.findViewById(R.id.device_name_view);
            mDeviceInfoLayout = (LinearLayout) view.findViewById(R.id.device_info_layout);
            mAssociateTimeView = (TextView) view.findViewById(R.id.device_associate_time_view);
            mCheckView = (CheckBox) view.findViewById(R.id.item_check);
            mChannelView = (TextView) mDeviceInfoLayout.findViewById(R.id.module_channel_view);
            mOrderView = (TextView) mDeviceInfoLayout.findViewById(R.id.order_name_view);
            mChevron = (ImageView) view.findViewById(R.id.chevron);
            // Only these four views are verified. mChannelView and mOrderView may still be null.
            if (mDeviceNameView == null || mAssociateTimeView == null || mCheckView == null || mChevron == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
