package com.ixravio.cura.ui.elements.banner;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.NotificationDetailListItem;
import com.ixravio.cura.ui.elements.R;
import com.ixravio.cura.ui.elements.banner.Notification.NotificationStyle;
import com.ixravio.cura.ui.elements.banner.Notification.NotificationType;
import com.ixravio.cura.ui.elements.banner.Notification.Priority;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This Fragment will display a horizontal bar with a colored background and text.
 *
 * Responds:<br>
 * <dl>
 * <dt> {@link #onResponse(Object)}
 * <dd> Notifies ResponseReceivedListeners with {@link NotificationBannerFragment}.class
 * </dl>
 */
public class NotificationBannerFragment extends CuraAuthnFragment {

    /**
     * This stores a Singleton instance of NotificationBannerFragment if it is currently active and null otherwise.
     */
    private static NotificationBannerFragment smInstance;

    /**
     * This will store all of the notifications that could possibly be displayed.
     */
    private static final List<Notification> smNotificationList = new LinkedList<Notification>();

    /**
     * This holds a reference to the ViewHolder for this Fragment.
     */
    private ViewHolder mViewHolder;

    /**
     * This is the listener for the Android layout system.
     * This is needed to determine if we need to display the "See More..." link.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * This listens for network state events.
     */
    private NetworkStateReceiver mNetworkStateReceiver;

    public NotificationBannerFragment() {
        TAG = "NotificationBannerFragment";
    }

    /**
     * Create the alert notification with the supplied data.
     *
     * @param title The title of the notification
     * @param text This is the body text for the notification
     * @param priority This is the {@link com.ixravio.cura.ui.elements.banner.Notification.Priority} level of the notification
     * @return The {@link Notification}
     */
    public static Notification addAlertNotification(final String title, final String text, final Priority priority) {
        final int iconWhite;
        final int iconRed;
        // The red icon is used in the banner and the white icon in the details list. Only CRITICAL
        // has a distinct details icon.
        switch (priority) {
            case CRITICAL:
                iconRed = R.drawable.icon_notification_critical;
                iconWhite = R.drawable.icon_notification_critical_modal;
                break;
            case WARNING:
                iconRed = R.drawable.icon_notification_warning;
                iconWhite = iconRed;
                break;
            case INFO:
                iconRed = R.drawable.icon_notification_info;
                iconWhite = iconRed;
                break;
            default:
                // UNKNOWN adds nothing and returns null, so callers must handle a null result.
                return null;
        }
        return addNotification(iconRed, iconWhite, title, text, NotificationType.ALERT, NotificationStyle.ICON_LEFT,
            priority);
    }

    public static Notification addAlertNotification(final int iconRed, final int iconWhite, final String title, final String text,
            final Priority priority) {
        return addNotification(iconRed, iconWhite, title, text, NotificationType.ALERT, NotificationStyle.ICON_LEFT,
            priority);
    }

    /**
     * Creates the "lost connections" notification.
     *
     * @param title The title of the notification
     * @param text The contents of the notification
     *
     * @return The newly created notification
     */
    public static Notification addConnectivityNotification(final String title, final String text) {
        return addNotification(R.drawable.icon_no_wifi, R.drawable.icon_notification_nowifi,
            title, text, NotificationType.LOST_CONNECTIVITY, NotificationStyle.ICON_LEFT, Priority.CRITICAL);
    }

    /**
     * Add a {@link Notification} to the {@link List} of global notifications that will be displayed when the time is appropriate.
     *
     * @param iconRed The icon shown in the banner for the notification
     * @param iconWhite The icon shown in the details view of the notification
     * @param title The title for the notification
     * @param text The body text for the notification
     * @param type The {@link NotificationType}. Either ALERT (For standard local alerts) or LOST_CONNECTIVITY
     * @param style The {@link NotificationStyle} for {@link Notification} icon placement.
     * @param priority The priority of this alert
     *
     * @return The notification that was created and added to the list
     */
    private static Notification addNotification(final int iconRed, final int iconWhite, final String title, final String text,
            final NotificationType type, final NotificationStyle style, final Priority priority) {
        // Search for the correct position in the list to add the new notification
        final Notification notification = new Notification(iconRed, iconWhite, title, text, type, style, priority);
        // If no valid insertion point is found, the notification goes at the end of the list.
        int position = smNotificationList.size();
        for (final Notification notificationInList : smNotificationList) {
            // The list is kept sorted by descending priority. Among equal priorities the newest
            // comes first, and a connectivity entry is never used as an insertion point. For
            // example, adding WARNING to [CRITICAL, INFO] stops at INFO (index 1), giving
            // [CRITICAL, WARNING, INFO].
            if (priority.ordinal() >= notificationInList.getPriority().ordinal() &&
                notificationInList.getType() != NotificationType.LOST_CONNECTIVITY) {
                // Note: This is only executed for alert types of notifications
                position = smNotificationList.indexOf(notificationInList);
                break;
            }
        }
        smNotificationList.add(position, notification);

        // Force the UI to reflect the updated list of notifications
        if (smInstance != null) {
            // Only a resumed fragment is refreshed here. Otherwise the list is drawn on the next
            // onResume.
            smInstance.onResponse(null);
        }

        return notification;
    }

    private void showNotificationList(final View view) {
        final ArrayList<IListItem> items = new ArrayList<IListItem>();
        for (final Notification notification : smNotificationList) {
            items.add(new NotificationDetailListItem(notification).setItemClickable(false));
        }
        DialogUtils.buildDialogList(getActivity(), getString(R.string.notifications_title), items).show();
    }

    /**
     * Manually remove a notification from the {@link #smNotificationList}
     *
     * @param notification The notification to be removed from the list
     */
    public static void removeNotification(final Notification notification) {
        // Matches by identity because Notification does not override equals. Removing a
        // notification that is not present does nothing.
        smNotificationList.remove(notification);

        // Force the UI to reflect the updated list of notifications
        if (smInstance != null) {
            smInstance.onResponse(null);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking connectivity here puts any lost-connectivity entry in the list before the first
        // onResume draws it.
        if (getActivity().isFinishing()) {
            return;
        }

        // Process the current connection state
        NetworkStateReceiver.processConnectionState(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.notification_banner_fragment, viewGroup, false);

        // Do not load notifications if the application is finishing.
        // This ensures we do not create ophaned Views when exiting the application.
        if (getActivity().isFinishing()) {
            return rootView;
        }

        try {
            mViewHolder = new ViewHolder(rootView);
        } catch (IllegalArgumentException | NullPointerException exception) {
            Logger.log(Log.ERROR, TAG, "Error while creating the viewHolder", exception);
            mViewHolder = null;
            // A null view leaves mViewHolder null, and onResponse then returns early.
            return null;
        }

        // Set up a global listener to determine if we need to display the "See More..." link
        mGlobalLayoutListener = new NotificationBannerGlobalLayout(this);

        // Show all notifications in a dialog when the banner is clicked
        mViewHolder.mRootView.setOnClickListener(view -> showNotificationList(view));

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregister the GlobalLayoutListener.
        mViewHolder.mText.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        // Clearing the instance stops static add and remove calls from refreshing a banner that is
        // not visible.
        smInstance = null;
        super.onPause();
    }

    @Override
    public void onResponse(final Object object) {
        super.onResponse(object);

        Logger.debug(TAG, "onResponse");

        // Verify the activity, ViewHolder, and Resource data exist before continuing
        if ((getActivity() == null) || (mViewHolder == null) || (getResources() == null)) {
            Logger.error(TAG, "Activity, viewHolder, or resources is null");
            return;
        }

        // Verify there is a message to display or not
        final List<Notification> messages = smNotificationList;
        // An empty list hides the whole banner.
        if (messages.isEmpty()) {
            mViewHolder.mRootView.setVisibility(View.GONE);
            return;
        }

        // Show the notification banner in case it was hidden
        mViewHolder.mRootView.setVisibility(View.VISIBLE);

        // Use the first notification message of the list
        final Notification currentNotification = messages.get(0);
        switch (currentNotification.getType()) {
            case LOST_CONNECTIVITY:
                mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BackgroundNotification_LostConnectivity));
                mViewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                mViewHolder.mMore.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                break;
            case ALERT:
                switch (currentNotification.getPriority()) {
                    case CRITICAL:
                        mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.StatusCritical));
                        mViewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                        mViewHolder.mMore.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                        break;
                    case WARNING:
                        mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BackgroundNotification_Warning));
                        mViewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentPrimary));
                        mViewHolder.mMore.setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentActive));
                        break;
                    case INFO:
                        mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BackgroundNotification_Information));
                        mViewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentPrimary));
                        mViewHolder.mMore.setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentActive));
                        break;
                    default:
                        mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.BackgroundNotification_Unknown));
                        mViewHolder.mText.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                        mViewHolder.mMore.setTextColor(ContextCompat.getColor(getActivity(), R.color.BackgroundPrimary));
                        break;
                }
                break;
            default:
                // Only reached if a new NotificationType value is added without a case here.
                throw new IllegalArgumentException("Unsupported notification type.");
        }

        mViewHolder.mRootView.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), mViewHolder.mRootView.getPaddingTop(),
            getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), mViewHolder.mRootView.getPaddingBottom());

        // The gravity of the text view depends on whether the "More..." text is shown.
        final LayoutParams layoutParams = (LayoutParams) mViewHolder.mText.getLayoutParams();

        // Set up the See More information in case we need need to show it
        mViewHolder.mMore.setText(getString(R.string.notifications_more, smNotificationList.size()));

        // The link is hidden only when the sole entry is the connectivity notice. The layout
        // listener may still change its visibility afterwards.
        if ((smNotificationList.size() == 1) && (currentNotification.getType() == NotificationType.LOST_CONNECTIVITY)) {
            layoutParams.gravity = Gravity.CENTER;
            mViewHolder.mMore.setVisibility(View.GONE);
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mViewHolder.mMore.setVisibility(View.VISIBLE);
        }

        final String notificationText;
        final String notificationTitle;
        final String notificationFormatted;
        // Connectivity notices show only their title; their body text is dropped from the banner.
        notificationText = ((currentNotification.getText() != null) && (currentNotification.getType() != NotificationType.LOST_CONNECTIVITY))
            ? currentNotification.getText() : "";
        // The divider format is applied to the title only when body text follows it.
        notificationTitle = TextUtils.isEmpty(currentNotification.getTitle()) ? ""
            : (notificationText.isEmpty() ? currentNotification.getTitle()
            : getString(R.string.notifications_divider, currentNotification.getTitle()));

        notificationFormatted = getString(R.string.notifications_single, notificationTitle, notificationText);

        mViewHolder.mText.setLayoutParams(layoutParams);
        mViewHolder.mText.setText(AppUtils.formatTextFromHTML(notificationFormatted));

        // Set the left drawable accordingly
        mViewHolder.mText.setCompoundDrawablesRelativeWithIntrinsicBounds(currentNotification.getIcon(), 0, 0, 0);

        // Register a fresh layout listener so the next layout pass checks the new text for ellipsizing.
        if (smInstance == this) {
            final ViewTreeObserver observer = mViewHolder.mText.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = new NotificationBannerGlobalLayout(this);
            observer.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        notifyResponseReceivedListeners(NotificationBannerFragment.class);
    }

    @Override
    public void onResume() {

        // Set before the refresh so that static list changes from now on update this instance.
        smInstance = this;
        onResponse(null);

        // The refresh above registers the layout listener after the new text is set, so the next
        // layout pass can check it for ellipsizing.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check prevents a second registration. onStop unregisters the receiver and
        // clears the field, so each start gets a fresh receiver.
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
            getActivity().registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onStop() {
        if (mNetworkStateReceiver != null) {
            getActivity().unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
        super.onStop();
    }

    /**
     * A class to contain the views to help improve performance.
     */
    public static class ViewHolder {
        /**
         * The root view of the layout this holder is using.
         */
        public final View mRootView;

        /**
         * The view to display the actual banner text.
         */
        public final TextView mText;

        /**
         * The view that shows the "More..." text.
         */
        public final TextView mMore;

        /**
         * Constructs the ViewHolder using the given root view.
         *
         * @param root must be non-null. All views will come from this layout.
         *
         * @throws IllegalArgumentException if root is null
         * @throws NullPointerException if one of the views is not found
         */
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = root;
            mText = (TextView) mRootView.findViewById(R.id.notification_text);
            mMore = (TextView) mRootView.findViewById(R.id.notification_more);

            // findViewById returns null for a missing id; this turns it into the exception that
            // onCreateView catches.
            if ((mText == null) || (mMore == null)) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    public static final class NotificationBannerGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        private static final String TAG = NotificationBannerGlobalLayout.class.getSimpleName();

        /**
         * Once set, this stays set for this listener instance, so any later layout pass only
         * unregisters the listener.
         */
        private boolean mLayoutChanged;

        /**
         * A weak reference, so a registered listener does not keep a destroyed fragment alive.
         */
        private final WeakReference<NotificationBannerFragment> mNotificationBannerFragmentWeakReference;

        private NotificationBannerGlobalLayout(final NotificationBannerFragment notificationBannerGlobalLayout) {
            mNotificationBannerFragmentWeakReference = new WeakReference<>(notificationBannerGlobalLayout);
        }

        @Override
        public void onGlobalLayout() {
            final NotificationBannerFragment notificationBannerFragment = mNotificationBannerFragmentWeakReference.get();
            if (notificationBannerFragment == null) {
                Logger.debug(TAG, "Fragment is out of scope so global layout should have been removed.");
                return;
            }

            if (mLayoutChanged) {
                // We are done with this layout.
                notificationBannerFragment.mViewHolder.mText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }

            // Determine if the description needs to be ellipsized and therefore require the See More... link
            final Layout textLayout = notificationBannerFragment.mViewHolder.mText.getLayout();
            // The link is needed when either of the first two lines is ellipsized, or when more
            // than one notification exists. The decision to show it is final for this listener
            // instance.
            if ((textLayout != null && (textLayout.getEllipsisCount(0) != 0 || textLayout.getEllipsisCount(1) != 0))
                || (notificationBannerFragment.smNotificationList.size() > 1)) {
                mLayoutChanged = true;

                // We have implement our desired behavior, unregister the listener
                notificationBannerFragment.mViewHolder.mText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                notificationBannerFragment.mViewHolder.mMore.setVisibility(View.VISIBLE);
            } else {
                // Hiding is not final: the listener stays registered and checks again on the next
                // layout pass.
                notificationBannerFragment.mViewHolder.mMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setupActionBar() {
    }

    @Override
    public void setFragmentVisibility(boolean isVisible) {
    }
}
