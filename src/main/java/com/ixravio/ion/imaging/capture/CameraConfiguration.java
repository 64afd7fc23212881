package com.ixravio.ion.imaging.capture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class encapsulates acceptable values for configuring the camera.
 */
public class CameraConfiguration implements Parcelable {
    /**
     * The defaults equal PictureResolution.Size1200x1600, so a new configuration captures at that
     * size until setPictureResolution or the dimension setters change it.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 1200;
    private static final int DEFAULT_IMAGE_HEIGHT = 1600;

    /**
     * Indicates if the demographics should be visible
     */
    public boolean demographicsVisible = true;
    /**
     * Indicates if the torch control should be visible
     */
    public boolean torchControlVisible = true;

    /**
     * Indicates camera should capture image in this image width format.
     */
    private int imageWidth = DEFAULT_IMAGE_WIDTH;
    /**
     * Indicates camera should capture image in this image height format.
     */
    private int imageHeight = DEFAULT_IMAGE_HEIGHT;

    /**
     * Starts as UnknownCaptureType rather than null because writeToParcel calls getValue() on this
     * field, and calling that on null throws.
     */
    private ImageCaptureConstants.CAPTURE_TYPE captureType = ImageCaptureConstants.CAPTURE_TYPE.UnknownCaptureType;

    /**
     * Jpeg image quality. Range is 0 to 100. 0 is lowest quality and 100 is highest quality.
     */
    private int jpegImageQuality = 90;

    /**
     * Reference Patient identifier.
     */
    private String patientId;
    /**
     * Reference Encounter identifier.
     */
    private String encounterId;
    /**
     * Reference content type.
     */
    private String contentType;
    /**
     * Indicates if the capture confirm image dialog should be visible.
     */
    private boolean showImageDetailsDialog = true;
    /**
     * Indicates if the camera dialog should dismiss immediate after successful or unsuccessful post of image, or show a spinner.
     */
    private boolean dismissImmediate = false;

    /**
     * Gets the current captureType.
     *
     * @return the current captureType.
     */
    public ImageCaptureConstants.CAPTURE_TYPE getCaptureType() {
        return captureType;
    }

    /**
     * Gets the current contentType.
     *
     * @return the current contentType identifier.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Gets the current encounterId.
     *
     * @return the current encounterId identifier.
     */
    public String getEncounterId() {
        return encounterId;
    }

    /**
     * Gets the current image height.
     *
     * @return the current image height.
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Gets the current image width.
     *
     * @return the current image width.
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Gets the current jpeg image quality. Range is 0 to 100 where 0 is the lowest quality and 100 is the highest quality.
     *
     * @return the current jpeg image quality.
     */
    public int getJpegImageQuality() {
        return jpegImageQuality;
    }

    /**
     * Gets the current patientId.
     *
     * @return the current patientId identifier.
     */
    public String getPatientId() {
        return patientId;
    }

    /**
     * Gets the current showImageDetailsDialog.
     *
     * @return the current showImageDetailsDialog status.
     */
    public boolean isShowImageDetailsDialog() {
        return showImageDetailsDialog;
    }

    /**
     * Sets the capture type for the camera.
     *
     * @param captureType captureType to capture image from camera.
     */
    public void setCaptureType(ImageCaptureConstants.CAPTURE_TYPE captureType) {
        this.captureType = captureType;
    }

    /**
     * Sets the current content type identifier.
     *
     * @param contentType content type identifier.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Sets if the capture should be immediately returned or to show a progress dialog while we finish capturing the image.
     *
     * @param dismissImmediate if the camera dialog should be dismissed immediately.
     */
    public void setDismissImmediate(boolean dismissImmediate) {
        this.dismissImmediate = dismissImmediate;
    }

    /**
     * Sets the current encounter id identifier.
     *
     * @param encounterId encounter id identifier.
     */
    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    /**
     * Sets current image height.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Sets current image width.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Sets current jpeg image quality. Range is 0 to 100 where 0 will give the smallest quality image, but will be the smallest in file size,
     * and 100 will give the largest quality image but will be the largest in the file size.
     */
    public void setJpegImageQuality(int jpegImageQuality) {
        // The value is stored as given with no clamping or range check, so keeping it within 0 to
        // 100 is up to the caller.
        this.jpegImageQuality = jpegImageQuality;
    }

    /**
     * Sets the current patient id identifier.
     *
     * @param patientId patient identifier.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Sets the current image dimensions for the camera.
     *
     * @param size picture resolution from camera.
     */
    public void setPictureResolution(PictureResolution size) {
        // Both dimensions are replaced together. A null size throws on the first getter, before
        // either field changes.
        this.imageWidth = size.getWidth();
        this.imageHeight = size.getHeight();
    }

    /**
     * Sets the current show image details dialog.
     *
     * @param showImageDetailsDialog the current status to show the image details dialog.
     */
    public void setShowImageDetailsDialog(boolean showImageDetailsDialog) {
        this.showImageDetailsDialog = showImageDetailsDialog;
    }

    /**
     * Gets if the capture should be immediately returned or to show a progress dialog while we finish capturing the image.
     *
     * @return true if the camera dialog should be dismissed immediately.
     */
    public boolean shouldDismissImmediate() {
        return dismissImmediate;
    }

    /*
     * Parcelable code.
     */
    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // None of the written fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the parcel format. The Parcel constructor must read the same types
        // in the same order, and a new field has to be added at the same position in both.
        // Booleans travel as one byte each, 1 for true and 0 for false.
        out.writeByte((byte) (demographicsVisible ? 1 : 0));
        out.writeByte((byte) (torchControlVisible ? 1 : 0));
        out.writeInt(imageWidth);
        out.writeInt(imageHeight);
        out.writeInt(jpegImageQuality);
        // writeString accepts null, so identifiers that were never set come back as null after the
        // round trip.
        out.writeString(patientId);
        out.writeString(encounterId);
        out.writeString(contentType);
        // The capture type crosses as its int value and is rebuilt with fromInt when read.
        out.writeInt(captureType.getValue());
        out.writeByte((byte) (showImageDetailsDialog ? 1 : 0));
        out.writeByte((byte) (dismissImmediate ? 1 : 0));
    }

    /**
     * Keeps every field initializer default.
     */
    public CameraConfiguration() {
        //DO NOTHING
    }

    /**
     * Must mirror writeToParcel exactly. Any non-zero byte reads back as true.
     */
    private CameraConfiguration(Parcel in) {
        demographicsVisible = in.readByte() != 0;
        torchControlVisible = in.readByte() != 0;
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        jpegImageQuality = in.readInt();
        patientId = in.readString();
        encounterId = in.readString();
        contentType = in.readString();
        captureType = ImageCaptureConstants.CAPTURE_TYPE.fromInt(in.readInt());
        showImageDetailsDialog = in.readByte() != 0;
        dismissImmediate = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by its exact name, CREATOR, when unparcelling, so it
     * cannot be renamed.
     */
    public static final Creator<CameraConfiguration> CREATOR = new Creator<CameraConfiguration>() {
        @Override
        public CameraConfiguration createFromParcel(Parcel in) {
            return new CameraConfiguration(in);
        }

        @Override
        public CameraConfiguration[] newArray(int size) {
            return new CameraConfiguration[size];
        }
    };

    /**
     * An enum describing valid resolutions allowed by the camera.
     */
    public enum PictureResolution {
        /**
         * Declaration order is part of the contract. CameraLaunchManager picks a constant by its
         * ordinal from the "resolution" metadata, so 0 is 1200x1600, 1 is 200x200 and 2 is
         * 120x160. Reordering or inserting constants changes what existing callers get.
         */
        Size1200x1600(1200, 1600),
        Size200x200(200, 200),
        Size120x160(120, 160);

        private final int width;
        private final int height;

        PictureResolution(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Getter for height dimension.
         *
         * @return height dimension
         */
        public int getHeight() {
            return height;
        }

        /**
         * Getter for width dimension.
         *
         * @return width dimension
         */
        public int getWidth() {
            return width;
        }
    }
}
