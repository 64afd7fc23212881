package com.ixravio.cura.ui.elements.banner;

import java.io.Serializable;

/**
 * This class defines the structure of a notification.
 */
public final class Notification implements Serializable {

    private final int mIcon;

    private final int mDetailsIcon;

    private final String mTitle;

    private final String mText;

    /**
     * These initial values are always overwritten by the constructor, so a null argument leaves
     * the field null.
     */
    private NotificationType mType = NotificationType.ALERT;

    private NotificationStyle mStyle = NotificationStyle.ICON_LEFT;

    private Priority mPriority = Priority.INFO;

    /**
     * Create a Notification with the supplied parameters.
     *
     * @param icon The icon associated with this {@link Notification}
     * @param detailsIcon The icon associated with the details view of this {@link Notification}
     * @param title The title of this {@link Notification}
     * @param text The body text of this {@link Notification}
     * @param type The {@link NotificationType} for this {@link Notification}. This is the type of alert that should be generated
     * @param style The {@link NotificationStyle} for this {@link Notification}. This is the location of the alert icon
     * @param priority The {@link com.ixravio.cura.ui.elements.banner.Notification.Priority} level of this {@link Notification}
     */
    public Notification(final int icon, final int detailsIcon, final String title, final String text,
            final NotificationType type, final NotificationStyle style, final Priority priority) {
        mIcon = icon;
        mDetailsIcon = detailsIcon;
        mTitle = title;
        mText = text;
        mType = type;
        mStyle = style;
        mPriority = priority;
    }

    public int getDetailsIcon() {
        return mDetailsIcon;
    }

    public int getIcon() {
        return mIcon;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public NotificationType getType() {
        return mType;
    }

    /**
     * The banner code throws for any type it does not handle, so a new value here needs a matching
     * case in onResponse.
     */
    public enum NotificationType {
        LOST_CONNECTIVITY, ALERT
    }

    public enum NotificationStyle {
        ICON_LEFT, ICON_RIGHT
    }

    /**
     * The declaration order is the sort order. Insertion compares ordinals, so higher ones appear
     * first in the banner. Reordering these changes which notification is shown.
     */
    public enum Priority {
        UNKNOWN, INFO, WARNING, CRITICAL
    }
}
