package com.ixravio.ion.imaging.capture;

/**
 * One content type an image can be stored under: its id (the key the upload names) and the text
 * shown for it.
 */
public class MediaContentType {

    private String id;
    private String display;

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }
}
