/*
 * Wraps one Properties table that can be filled from a classpath resource or a file, read with
 * empty-string defaults, edited in memory and written back to a file. Load and save errors are
 * caught and logged or printed instead of being passed to the caller, so a failed load leaves the
 * table empty or unchanged.
 */
package com.pelnemex.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class Configuration {

    private String TAG = "Configuration";

    private Properties properties;
    private OutputStream outputFile;

    public Configuration() {
        properties = new Properties();
    }

    public Configuration(String propertiesFile) {
        properties = new Properties();
        try {
            InputStream inputStream = null;
            // Paths under /assets/ are read with getResourceAsStream from the classpath, and any
            // other path is opened as a file. A missing resource gives a null stream, and the
            // failure that follows lands in the general catch below.
            if (propertiesFile.startsWith("/assets/")) {
                inputStream = Configuration.class.getResourceAsStream(propertiesFile);
            } else {
                inputStream = new FileInputStream(propertiesFile);
            }

            // The reader uses the platform default charset.
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inputStream));
            try {
                properties.load(bfr);
            } finally {
                bfr.close();
                inputStream.close();
            }
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "load properties fail:" + ex.getLocalizedMessage());
            ex.printStackTrace();

        } catch (Exception ex) {
            Log.e(TAG, "load properties fail:" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    public void clear() {
        properties.clear();
    }

    /**
     * Returns an empty string, not null, for an absent key.
     */
    public String getValue(String key) {
        String value = "";
        if (properties.containsKey(key)) {
            value = properties.getProperty(key);
        }
        return value;
    }

    /**
     * Loads the file into the same table before the lookup, so its entries are added, override
     * equal keys and stay for later calls. Any failure returns an empty string.
     */
    public String getValue(String fileName, String key) {
        String value = "";
        try {
            InputStream inputStream = new FileInputStream(fileName);
            BufferedReader bfr = new BufferedReader(new InputStreamReader(inputStream));
            try {
                properties.load(bfr);
            } finally {
                bfr.close();
                inputStream.close();
            }
            if (properties.containsKey(key)) {
                value = properties.getProperty(key);
            }
            return value;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Writes every entry currently held, with comment as a header line. Errors are only printed,
     * so the caller cannot detect them.
     */
    public void saveFile(String fileName, String comment) {
        try {
            outputFile = new FileOutputStream(fileName);
            try {
                properties.store(outputFile, comment);
            } finally {
                outputFile.close();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes only the in-memory table until saveFile is called.
     */
    public void setValue(String key, String value) {
        properties.setProperty(key, value);
    }
}
