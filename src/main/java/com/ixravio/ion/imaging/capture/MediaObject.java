package com.ixravio.ion.imaging.capture;

/**
 * The server's reply to an image upload: the id of the stored media.
 */
public class MediaObject {

    private String id;

    public String getId() {
        return id;
    }
}
