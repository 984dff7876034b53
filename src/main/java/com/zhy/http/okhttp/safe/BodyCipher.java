package com.zhy.http.okhttp.safe;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encryption of the encrypted APIs, with the key the app was given (setKey(context, keyId,
 * secret)): encrypt encrypts a request body (AES-128-CBC, key from SHA-256 of the secret, random
 * IV ahead of the cipher text, Base64), sign makes the X-Encrypt header (key id and an HMAC-SHA256
 * of method, URL and encrypted body), decrypt decrypts a response body. Without a key, or on any failure,
 * each gives "" and the caller keeps the plain text.
 */
public final class BodyCipher {

    private static volatile String keyId = "";
    private static volatile String secret = "";

    private BodyCipher() {
    }

    /** Sets the key id and secret for all later requests. */
    public static void setKey(Context context, String id, String value) {
        keyId = id == null ? "" : id;
        secret = value == null ? "" : value;
    }

    private static SecretKeySpec aesKey() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** The encrypted body, or "" without a key. */
    public static String encrypt(String plain) {
        if (secret.isEmpty() || plain == null) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The X-Encrypt header of an encrypted body: "keyId:signature", or "" without a key. */
    public static String sign(String url, String method, String encryptedBody) {
        if (secret.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal((method + "\n" + url + "\n" + encryptedBody).getBytes(StandardCharsets.UTF_8));
            return keyId + ":" + Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The decrypted body, or "" without a key or when it does not decrypt. */
    public static String decrypt(String encrypted) {
        if (secret.isEmpty() || encrypted == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
