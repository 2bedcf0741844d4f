/*
 * Downloads a video asset to local storage on an AsyncTask and reports its progress and outcome
 * through two callbacks. doInBackground copies the bytes at the asset URL to a path from
 * AppTools.writeFile. It then fills a TBWriteFile with a success, cancel or error status and a
 * code. onProgressUpdate forwards changed percentages to TBProgressDownload, and onPostExecute or
 * onCancelled sends the final message. The running and process flags are shared between these
 * methods and steer the retry loop and the outcome.
 */
package com.pelvilix.frameworktb.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvilix.frameworktb.R;
import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.TBWriteFile;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class TBDownloadTask extends AsyncTask<String, String, TBWriteFile> {

    private static final String TAG = TBDownloadTask.class.getSimpleName();

    private Context mContext;
    private TBProgressDownload mProgressDownload;

    private String mNameVideo;
    private String pathFile = null;
    private TBWriteFile mTBWriteFile;

    /**
     * Cleared when a cancel is seen, by onCancelled, or on an exception. It decides whether the
     * result counts as a success or a cancel.
     */
    private boolean running = true;

    private TBVideoAsset mTBVideoAsset;
    private AppTools.TBResponseFile mResponseFile;

    /**
     * Keeps doInBackground's loop going until a copy finishes or an exception occurs.
     */
    private boolean process = true;
    /**
     * Holds the last percentage received, so repeated values do not notify the listener again. It
     * starts at 0, so a first value of 0 is not forwarded here.
     */
    private int lastNumber;

    public TBDownloadTask(Context context, TBVideoAsset mTBVideoAsset, AppTools.TBResponseFile responseFile, TBProgressDownload mProgressDownload) {
        mContext = context;
        this.mProgressDownload = mProgressDownload;
        this.mTBVideoAsset = mTBVideoAsset;
        this.mResponseFile = responseFile;
        this.process = true;
        // Element 1 of the array from getVideoNameFromURL becomes the file name; slashes are
        // removed when the file is created.
        this.mNameVideo = AppTools.getVideoNameFromURL(mTBVideoAsset.getUrl())[1];
    }

    /**
     * Runs on the UI thread after a cancel and resets the listener to 0. If doInBackground already
     * created the result, it is marked cancelled with code 404 and whatever path was set.
     */
    @Override
    protected void onCancelled() {
        running = false;
        mProgressDownload.onChangedProgress(0, mContext.getString(R.string.download_cancel), false);

        if (mTBWriteFile != null) {
            mTBWriteFile.setStatusVideo(TBVideoAsset.StatusVideo.DOWNLOAD_CANCELLED);
            mTBWriteFile.setCode(404);
            mTBWriteFile.setSuccess(false);
            mTBWriteFile.setPath(pathFile);
            mResponseFile.response(mTBWriteFile);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDownload.onChangedProgress(0, null,true);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);

        // Percentages arrive as strings, and only a change from the previous value reaches the
        // listener. Example: 25, 25, 26 produces two calls.
        if (Integer.parseInt(progress[0]) != lastNumber) {
            mProgressDownload.onChangedProgress(Integer.parseInt(progress[0]), "Progress", true);
        }

        lastNumber = Integer.parseInt(progress[0]);
    }

    @Override
    protected TBWriteFile doInBackground(String... sUrl) {
        mTBWriteFile = new TBWriteFile();
        // Repeats the whole connection while the task is not cancelled and process is set. A
        // finished copy or an exception clears process.
        while (!isCancelled() && (process)) {
            try {
                URL url = new URL(mTBVideoAsset.getUrl());
                URLConnection mURLConnection = url.openConnection();
                mURLConnection.connect();
                // Content length in bytes, or -1 when the server does not send one.
                int fileLength = mURLConnection.getContentLength();

                if (running) {
                    pathFile = AppTools.writeFile(mContext, "videos/", mNameVideo.replace("/", ""));
                    mTBWriteFile.setPath(pathFile);

                    // Both streams are closed however the copy ends.
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(pathFile)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        // running follows the cancel before each chunk, so a cancel stops reading mid-file.
                        while ((running = !isCancelled()) && (count = input.read(data)) != -1) {
                            total += count;
                            // total is a long, so total * 100 does not overflow. Example: 512 KB read
                            // of 2 MB gives 25. With no length given (-1) no percentage is known.
                            if (fileLength > 0)
                                publishProgress("" + (int) ((total * 100) / fileLength));
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
                    process = false;

                }


                // running holds the copy loop's last check: true after reading to the end of the
                // stream, false if a cancel was seen.
                if (running) {
                    mTBWriteFile.setSuccess(true);
                    mTBWriteFile.setCode(200);
                    mTBWriteFile.setStatusVideo(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO);
                    Log.e(TAG, "SUCCESS TASK : " + mTBVideoAsset.getName());
                } else {
                    mTBWriteFile.setSuccess(false);
                    mTBWriteFile.setCode(404);
                    mTBWriteFile.setStatusVideo(TBVideoAsset.StatusVideo.DOWNLOAD_CANCELLED);
                    Log.e(TAG, "CANCEL TASK : " + mTBVideoAsset.getName());
                }

            } catch (Exception e) {
                // Any failure, such as a bad URL, the connection, or the file write, ends the loop
                // with code 500 and ERROR_DOWNLOAD.
                running = false;
                process = false;
                mTBWriteFile.setSuccess(false);
                mTBWriteFile.setCode(500);
                mTBWriteFile.setStatusVideo(TBVideoAsset.StatusVideo.ERROR_DOWNLOAD);
                Log.e(TAG, "ERROR TASK : " + mTBVideoAsset.getName());
            }
        }
        // Runs on the background thread before onPostExecute. After a cancel, onCancelled may
        // deliver the same object a second time.
        mResponseFile.response(mTBWriteFile);
        return mTBWriteFile;
    }

    @Override
    protected void onPostExecute(TBWriteFile writeFile) {
        // After cancel(), AsyncTask calls onCancelled instead of this method, so only completed
        // runs arrive here. A non-null error takes priority over the success flag.
        if (writeFile.getError() != null) {
            mProgressDownload.onChangedProgress(100, mContext.getString(R.string.an_error_has_occurred), false);
        } else {
            if (writeFile.isSuccess()) {
                mProgressDownload.onChangedProgress(100, mContext.getString(R.string.download_complete), false);
            } else {
                mProgressDownload.onChangedProgress(100, mContext.getString(R.string.download_cancel), false);
            }
        }
    }

    /**
     * Receives a progress value from 0 to 100, an optional message, and whether the loader stays
     * active. The final calls from this task pass false.
     */
    public interface TBProgressDownload {
        /**
         * Download progress changed.
         *
         * @param progress the new download progress.
         * @param message  message for tool tip.
         * @param active   boolean for loader progress.
         */
        void onChangedProgress(int progress, String message, boolean active);
    }


}
