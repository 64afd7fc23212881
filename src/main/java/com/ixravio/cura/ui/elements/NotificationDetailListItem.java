/*
 * Shows one notification as a list row. The binder builds a single HTML string from the
 * notification's title and text through two string resources, then sets an icon. The view holder
 * looks up the text and icon views once, when the row is inflated.
 */
package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.utils.AppUtils;

public class NotificationDetailListItem extends BaseListItem<Notification> {
    private static final String TAG = "NotificationDetailListItem";

    /**
     * Create a new item for a notification detail
     * @param notification containing the details
     */
    public NotificationDetailListItem(Notification notification) {
        // The notification's title becomes the item title and the notification itself becomes the
        // item data, so the argument must not be null.
        super(notification.getTitle(), notification);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Notification notification = getData();
        Context context = viewHolder.itemView.getContext();

        // An empty title gives an empty string. A title with no text is used as it is, and a title
        // followed by text is passed through the divider resource first. For example, title
        // "Update" with empty text stays "Update".
        String title = TextUtils.isEmpty(notification.getTitle())? ""
                : (TextUtils.isEmpty(notification.getText())? notification.getTitle()
                : context.getString(R.string.notifications_divider, notification.getTitle()));
        // Empty text is passed as an empty string, so the single-notification format always
        // receives two string arguments.
        String text = context.getString(R.string.notifications_single, title,
                (TextUtils.isEmpty(notification.getText())? "" : notification.getText()));
        viewHolder.mText.setText(AppUtils.formatTextFromHTML(text));
        // A details icon of 0 means none was set, so the regular icon is drawn instead.
        Drawable icon = ContextCompat.getDrawable(context, notification.getDetailsIcon() == 0 ? notification.getIcon()
                : notification.getDetailsIcon());
        viewHolder.mIcon.setImageDrawable(icon);

        super.bindViewHolder(holder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        return new ViewHolder(inflater.inflate(R.layout.notification_detail_item, parent, false));
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mText;
        public final ImageView mIcon;

        /**
         * Constructor for ViewHolder
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View layout) throws IllegalArgumentException, NullPointerException {
            super(layout);

            mText = (TextView) layout.findViewById(R.id.notification_item_text);
            mIcon = (ImageView) layout.findViewById(R.id.notification_icon);

            if (mText != null && mIcon != null) {
            } else {
                // If either view is missing from the inflated layout, the holder is unusable, so
                // construction fails at once.
                throw new NullPointerException(TAG + ": ViewHolder failed to find all views");
            }
        }
    }
}
