/*
 * Encrypts and decrypts strings with AES in CBC mode, using Base64 so the ciphertext travels as
 * text. encrypt and decrypt both go through crypt, which builds a new Cipher from the key string
 * on every call. Both turn empty input or any failure into an empty string.
 */
package com.dratalor.commondata

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    @Synchronized
    private fun createCipher(type: Int, key: String): Cipher {
        // The key string's UTF-8 bytes serve as both the AES key and the IV. CBC needs a 16-byte
        // IV, so only a 16-byte key gets past init.
        val raw = key.toByteArray()
        val skeySpec = SecretKeySpec(raw, "AES")
        val iv = IvParameterSpec(raw)
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(type, skeySpec, iv)
        return cipher
    }

    fun decrypt(encryptedText: String, key: String): String {
        if (!TextUtils.isEmpty(encryptedText)) {
            try {
                val encrypted: ByteArray =
                    Base64.decode(encryptedText, Base64.DEFAULT)
                val decrypted: ByteArray = crypt(Cipher.DECRYPT_MODE, encrypted, key)
                return String(decrypted)
            } catch (e: java.lang.Exception) {
                Log.e("", "AES decrypt encryptedText: $encryptedText")
            }
        }
        return ""
    }

    /**
     * Unlike encrypt and decrypt, crypt lets cipher exceptions reach the caller.
     */
    fun crypt(type: Int, encrypted: ByteArray?, key: String): ByteArray {
        val cipher = createCipher(type, key)
        return cipher.doFinal(encrypted)
    }

    fun encrypt(cleartext: String, key: String): String {
        if (!TextUtils.isEmpty(cleartext)) {
            try {
                val plainText: ByteArray = cleartext.toByteArray()
                val encrypted: ByteArray = crypt(Cipher.ENCRYPT_MODE, plainText, key)
                val b_encrypt: ByteArray = Base64.encode(encrypted, Base64.DEFAULT)
                // Base64.DEFAULT inserts line breaks, so they are removed to keep the result on
                // one line.
                return String(b_encrypt).replace("\n", "")
            } catch (e: Exception) {
                Log.e("", "AES encrypt cleartext failed")
            }
        }
        return ""
    }
}
