package com.ixravio.ion.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of small values (the app's preferences and the certificate data of legacy devices).
 * The key is either derived from a password and salt (PBKDF2) or taken from a device key.
 */
public final class Encryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    /**
     * The fixed IV given with the password, or null when each message gets its own random IV,
     * stored in front of the encrypted bytes.
     */
    private final byte[] iv;

    /**
     * @param iv       the stored IV bytes (padded with zeros to the AES block size)
     * @param salt     the salt of the key derivation
     * @param password the password the key is derived from
     * @throws EncryptionException when the key can't be derived
     */
    public Encryption(byte[] iv, byte[] salt, char[] password) throws EncryptionException {
        if (iv == null || salt == null || password == null) {
            throw new EncryptionException("Missing IV, salt or password", null);
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = factory.generateSecret(new PBEKeySpec(password, salt, 1000, 128)).getEncoded();
            this.key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Unable to derive the key", e);
        }
        this.iv = Arrays.copyOf(iv, IV_LENGTH);
    }

    /**
     * @param deviceKey the key material of this device
     * @throws EncryptionException when the key can't be made
     */
    public Encryption(byte[] deviceKey) throws EncryptionException {
        if (deviceKey == null) {
            throw new EncryptionException("Missing device key", null);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceKey);
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("Unable to make the key", e);
        }
        this.iv = null;
    }

    public byte[] encrypt(byte[] data) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (iv != null) {
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                return cipher.doFinal(data);
            }
            byte[] messageIv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(messageIv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(messageIv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(messageIv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new EncryptionException("Unable to encrypt", e);
        }
    }

    public byte[] decrypt(byte[] data) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (iv != null) {
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                return cipher.doFinal(data);
            }
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new EncryptionException("Unable to decrypt", e);
        }
    }
}
