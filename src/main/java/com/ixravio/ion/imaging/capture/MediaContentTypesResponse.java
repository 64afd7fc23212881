package com.ixravio.ion.imaging.capture;

import java.util.ArrayList;
import java.util.List;

/**
 * The content types an image can be stored under, as the server lists them.
 */
public class MediaContentTypesResponse {

    private List<MediaContentType> contentType;

    public List<MediaContentType> getContentType() {
        return contentType != null ? contentType : new ArrayList<MediaContentType>();
    }
}
