package com.ixravio.scanning.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A decoded barcode: the data read and the name of its symbology. Travels from a scanner back-end
 * to the scanning service (intent extra "decoded_data") and on to the bound clients (message data).
 */
public class Barcode implements Parcelable {

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(final Parcel in) {
            return new Barcode(in.readString(), in.readString());
        }

        @Override
        public Barcode[] newArray(final int size) {
            return new Barcode[size];
        }
    };

    private String mBarcodeData;
    private String mBarcodeFormat;

    public Barcode() {
    }

    public Barcode(final String barcodeData, final String barcodeFormat) {
        mBarcodeData = barcodeData;
        mBarcodeFormat = barcodeFormat;
    }

    public String getBarcodeData() {
        return mBarcodeData;
    }

    public void setBarcodeData(final String barcodeData) {
        mBarcodeData = barcodeData;
    }

    public String getBarcodeFormat() {
        return mBarcodeFormat;
    }

    public void setBarcodeFormat(final String barcodeFormat) {
        mBarcodeFormat = barcodeFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mBarcodeData);
        dest.writeString(mBarcodeFormat);
    }

    @Override
    public String toString() {
        return "Barcode{format=" + mBarcodeFormat + ", data=" + mBarcodeData + "}";
    }
}
