package com.ixravio.ion.util;

/**
 * Thrown when data can't be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
