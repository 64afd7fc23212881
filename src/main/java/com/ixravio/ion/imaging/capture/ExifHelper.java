package com.ixravio.ion.imaging.capture;

/**
 * Reads the EXIF fields of a JPEG image.
 */
final class ExifHelper {

    private ExifHelper() {
    }

    /**
     * Reads an unsigned number of up to four bytes.
     *
     * @param data         the image bytes
     * @param offset       the index of the first byte
     * @param length       the number of bytes
     * @param littleEndian true when the lowest byte comes first
     * @return the number
     */
    static int readInt(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int index = littleEndian ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        return value;
    }
}
