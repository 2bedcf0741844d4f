/*
 * Stateless static helpers that build paths under the app's files directory, copy assets there,
 * format playback times, split URLs and share an image through a FileProvider. Nothing is kept
 * between calls; each method builds its File objects anew from the Context it is given.
 */
package com.pelvilix.frameworktb.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pelvilix.frameworktb.R;
import com.pelvilix.frameworktb.model.TBWriteFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers for downloads, the shared logo and the framework's own folder.
 */
public class AppTools {

    /**
     * Receives the result of a download when it ends.
     */
    public interface TBResponseFile {
        void response(TBWriteFile writeFile);
    }

    /**
     * Index 0 is the URL up to its last '/', index 1 the last path segment, the file name.
     */
    public static String[] getVideoNameFromURL(String url) {
        // lastIndexOf gives −1 when there is no '/', so last is 0 and the whole URL becomes the
        // name, with nothing in the base. Example: a/b/c.mp4 gives a/b/ and c.mp4.
        int last = url.lastIndexOf('/') + 1;
        return new String[]{url.substring(0, last), url.substring(last)};
    }

    /**
     * Makes the folder under the app's files and answers the path of the file in it.
     */
    public static String writeFile(Context context, String folder, String name) {
        File directory = new File(context.getFilesDir(), folder);
        // The mkdirs result is ignored; the path is returned whether the folder was made, already
        // existed or could not be made.
        directory.mkdirs();
        return new File(directory, name).getPath();
    }

    public static File getVideoFile(String name, Context context) {
        // The videos folder is not created here, so the returned file may not exist.
        return new File(new File(context.getFilesDir(), "videos/"), name);
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * For example 75 gives 01:15 and 3725 gives 1:02:05.
     */
    public static String getTimeFromSeconds(int seconds) {
        // Trace for 3725: hours 3725 / 3600 = 1, minutes 125 / 60 = 2, seconds 3725 % 60 = 5.
        // Negative input gives negative fields.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * Whether the file stands in the app's hidden folder, "." followed by the app's name.
     */
    public static boolean isExistsFile(Context context, String name) {
        return new File(getAppFolder(context), name).exists();
    }

    /**
     * Copies every file of the assets folder into the given folder under the app's files.
     */
    public static void copyFileFromAssetManager(Context context, String assetFolder, String folder) throws IOException {
        AssetManager assets = context.getAssets();
        File directory = new File(context.getFilesDir(), folder);
        directory.mkdirs();
        // Copies flat by name into one folder, and a file of the same name is overwritten by
        // FileOutputStream.
        for (String name : assets.list(assetFolder)) {
            InputStream input = assets.open(assetFolder + "/" + name);
            OutputStream output = new FileOutputStream(new File(directory, name));
            // Copies in 8 KB chunks, writing only the count read, so the last partial chunk is
            // written at its true length.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
        }
    }

    /**
     * Opens the chooser to send the image from the app's hidden folder with the text.
     */
    public static void shareApp(Activity activity, String imageName, String title, String text) {
        // The authority must match a FileProvider declared under that name, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(getAppFolder(activity), imageName));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read the content URI, which it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The framework's own folder under the app's files, ending in '/'. It does not exist on a
     * first run.
     */
    public static String getPathDirectory(Context context) {
        return context.getFilesDir().getPath() + "/frameworktb/";
    }

    private static File getAppFolder(Context context) {
        // The folder name follows the app_name string resource as resolved for the current
        // configuration.
        return new File(context.getFilesDir(), "." + context.getString(R.string.app_name));
    }
}
