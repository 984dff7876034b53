/*
 * Stores any object as Gson JSON, encrypted with AesCipher, in a file under the app's files
 * directory named by the save name. save makes a random UUID key, writes the encrypted file, and
 * only then records that key in the storeName shared preferences under the same save name. read
 * looks the key up again and decrypts the file, and remove clears both the key and the file. read
 * returns the decrypted JSON string rather than an object, so callers parse it themselves.
 */
package com.dratalor.commondata.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.dratalor.commondata.AesCipher
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

class LocalDataStore() {

    companion object {
        const val storeName = "wx_sp_db"
    }

    private val logTag = "LocalDataHelper"

    /**
     * 截取前16位作为Aes可以接受的key
     */
    private fun truncateKey(key: String): String {
        //最多16个,取前16个
        return if (key.length > 16) {
            // Write and read both truncate the key here, so both sides derive the same AES key.
            // For example, a 36-character UUID such as "123e4567-e89b-12d3-a456-426614174000"
            // becomes "123e4567-e89b-12". Keys of 16 characters or fewer pass through unchanged.
            key.substring(0, 16)
        } else {
            key
        }
    }

    //写入对象到文件加密
    private fun writeEncryptedObject(entity: Any?, realFile: String, key: String) {
        try {
            val resultKey = truncateKey(key)
            val json = Gson().toJson(entity)
            val safeData = AesCipher.encrypt(json, resultKey)
            // Kotlin's toByteArray and String(ByteArray) both default to UTF-8, so the bytes
            // written here decode back to the same cipher text in readEncryptedFile.
            val data = safeData.toByteArray() //utf-8

            Log.d(logTag, "writeObjectToFile safeData:${safeData}")

            val file = File(realFile)
            // A path with no parent directory makes the method return here without writing
            // anything.
            file.parentFile?.let {
                //不存在,尝试创建文件夹
                if (!it.exists()) {
                    it.mkdirs()
                }
            } ?: return

            FileOutputStream(file).use {
                it.write(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is rethrown so that save's catch runs and the key-storing step after
            // this call is skipped.
            throw e
        }
    }

    //读取文件加密
    fun readEncryptedFile(path: String, key: String): String? {
        try {
            val file = File(path)
            // A missing file gives null straight away, without trying to decrypt.
            if (!file.exists()) {
                return null
            }
            val resultKey = truncateKey(key)
            val data = FileInputStream(file).use { it.readBytes() }
            val safeData = String(data) //utf-8
            Log.d(logTag, "readObjectFromFile safeData:${safeData}")

            return AesCipher.decrypt(safeData, resultKey)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any read or decrypt failure also returns null, so callers cannot tell it apart from
            // a missing file.
            return null
        }
    }


    fun save(context: Context, entity: Any?, saveName: String) {
        try {
            val sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)

            //加密存储
            val key = UUID.randomUUID().toString()
            val realFile = File(context.filesDir, saveName)
            writeEncryptedObject(entity, realFile.absolutePath, key)

            // The key is stored only after the file write succeeds, so a failed write leaves any
            // earlier preference entry in place.
            sp.edit().putString(saveName, key).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun read(context: Context, saveName: String): String? {
        try {
            val sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
            // A save name with no stored key falls back to an empty key string.
            val safeKey = sp.getString(saveName, "") ?: ""
            val realFile = File(context.filesDir, saveName)
            return readEncryptedFile(realFile.absolutePath, safeKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun remove(context: Context, saveName: String) {
        try {
            val sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
            // Passing null to putString removes the entry from the preferences.
            sp.edit().putString(saveName, null).apply()

            val realFile = File(context.filesDir, saveName)
            if (realFile.exists()) {
                realFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
