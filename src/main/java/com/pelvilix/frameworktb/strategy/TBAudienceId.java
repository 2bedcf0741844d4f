/*
 * Keeps a per-install identity in a properties file in the app's directory. with(context) must run
 * first: if the file is missing, it writes a random 64-character userId, the current ISO 8601 date
 * and the device manufacturer, and then it always loads the file into prop. The getters read prop
 * and return null before with has run or when a key is absent. getAudienceId joins the package and
 * the three values with "|".
 */
package com.pelvilix.frameworktb.strategy;

import android.content.Context;
import android.util.Log;

import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.common.DateHelper;
import com.pelvilix.frameworktb.model.TBDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Properties;

public class TBAudienceId {

    /**
     * One shared SecureRandom supplies every character of generated identifiers.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * Null until with runs, which is why each getter checks it before reading.
     */
    private static Properties prop;
    private static String mPropertiesPath;
    private static final String userId = "userId";
    private static final String installDate = "installDate";
    private static final String modelIdentifier = "modelIdentifier";

    public static void with(Context context) {
        prop = new Properties();
        // The directory string and file name are joined with no separator added, so the directory
        // path must already end with one.
        mPropertiesPath = AppTools.getPathDirectory(context) + "app.properties";
        File directory;
        // The file is written whenever it is missing, once the directory exists or mkdirs
        // succeeds.
        directory = new File(AppTools.getPathDirectory(context));
        if (!new File(mPropertiesPath).exists()) {
            if (directory.exists() || directory.mkdirs()) {
                createAudienceId();
            }
        }
        // Runs whether or not the file was just written, so values come from what is on disk; if
        // loading fails, prop keeps whatever createAudienceId set in memory.
        setProperties();
    }

    public static String getUserId() {
        return prop != null && prop.containsKey(userId) ? prop.getProperty(userId) : null;
    }

    public static String getInstallDate() {
        return prop != null && prop.containsKey(installDate) ? prop.getProperty(installDate) : null;
    }

    public static String getModelIdentifier() {
        return prop != null && prop.containsKey(modelIdentifier) ? prop.getProperty(modelIdentifier) : null;
    }

    public static String getAudienceId(String mPackage) {
        // Null parts become the text "null"; with nothing loaded, package "p" gives
        // "p|null|null|null".
        return mPackage + "|" + getModelIdentifier() + "|" + getInstallDate() + "|" + getUserId();
    }

    /**
     * Fill prop with default values
     */
    private static void createAudienceId() {
        // Creating the stream creates or truncates the file before any value is set. Each key is
        // filled only when absent, and any exception is logged, not thrown.
        try {
            FileOutputStream output = new FileOutputStream(mPropertiesPath);
            if (!prop.containsKey(userId)) {
                prop.setProperty(userId, randomIdentifierWithLength(64));
            }
            if (!prop.containsKey(installDate)) {
                prop.setProperty(installDate, DateHelper.getISO8601StringForCurrentDate());
            }
            if (!prop.containsKey(modelIdentifier)) {
                TBDevice tbDevice = new TBDevice();
                prop.setProperty(modelIdentifier, tbDevice.getManufacturer());
            }
            prop.store(output, null);
            output.close();
        } catch (Exception ex) {
            Log.e(TBAudienceId.class.getSimpleName(), "Error log", ex);
        }
    }

    /**
     * Load prop with values in file path (mPropertiesPath)
     */
    private static void setProperties() {
        // load adds the file's entries to prop; a missing or unreadable file is logged and leaves
        // prop as it was.
        FileInputStream loadDefaultProps = null;
        try {
            loadDefaultProps = new FileInputStream(mPropertiesPath);
            prop.load(loadDefaultProps);
        } catch (FileNotFoundException e) {
            Log.e(TBAudienceId.class.getSimpleName(), "Error log", e);
        } catch (IOException e) {
            Log.e(TBAudienceId.class.getSimpleName(), "Error log", e);
        } finally {
            if (loadDefaultProps != null) {
                try {
                    loadDefaultProps.close();
                } catch (IOException e) {
                    Log.e(TBAudienceId.class.getSimpleName(), "Error log", e);
                }
            }
        }
    }

    /**
     * Each of the len characters is drawn uniformly from the 62 letters and digits, so a length of
     * 64 gives 62^64 possible identifiers.
     */
    private static String randomIdentifierWithLength(int len) {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

}
