/*
 * Shows a person's avatar fetched from a URL through an ImageLoader, and keeps its own copy of the
 * default image id so it can show that image when no loader is given. The default has to be set
 * before setPerson for that fallback to use it.
 */
package com.ixravio.careaware.connect.contacts.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixravio.careaware.connect.contacts.model.Person;
import com.ixravio.ion.log.Logger;

/**
 * A {@link NetworkImageView} that can manage the default image based on a {@link Person}
 */
public class AvatarView extends NetworkImageView {
    /**
     * Last id passed to setDefaultImageResId; 0 means no default has been set.
     */
    private int defaultResId;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setDefaultImageResId(int defaultImage) {
        super.setDefaultImageResId(defaultImage);
        defaultResId = defaultImage;
    }

    /**
     * Initializes the avatar and fetches the avatar URL
     */
    public void setPerson(Person person, ImageLoader imageLoader) {
        if(imageLoader != null) {
            String avatarURL;
            if (person != null) {
                avatarURL = person.getAvatarURL();
            } else {
                avatarURL = null;
            }
            setImageUrl(avatarURL, imageLoader);
        } else {
            // Without a loader nothing can be fetched, so the remembered default is shown, or the
            // image is cleared when no default was set.
            if (defaultResId != 0) {
                setImageResource(defaultResId);
            } else {
                setImageBitmap(null);
            }
            Logger.debug("AvatarView", "Attempted to set ImageLoader on AvatarView, but was null.");
        }
    }
}
