package com.pelnemex.common.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves Serializable objects and lists as files in the app's private files directory and reads
 * them back. A missing or unreadable file reads as null.
 */
public class SerializeUtil {

    public static boolean saveObject(Context context, Object object, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    public static Object readObject(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> boolean saveList(Context context, List<T> list, String fileName) {
        return saveObject(context, list == null ? null : new ArrayList<>(list), fileName);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Context context, String fileName) {
        Object object = readObject(context, fileName);
        return object instanceof List ? (List<T>) object : null;
    }
}
