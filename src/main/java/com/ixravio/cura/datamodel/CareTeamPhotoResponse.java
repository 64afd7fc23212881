package com.ixravio.cura.datamodel;

import android.graphics.Bitmap;

/**
 * Represents a response to {@link CareTeamPhotoRequest}
 */
public class CareTeamPhotoResponse {
    /** The photo */
    public Bitmap image;
}
