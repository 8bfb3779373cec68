/*
 * Shows a dialog that cannot be dismissed without a choice. Accepting starts a download on a new
 * thread into external storage, behind a progress dialog. Progress and the final result are posted
 * back to the main thread, where the progress dialog is dismissed before the callback runs.
 * Declining runs cancelTask only for the start-up offer; showUpdateDialog passes null, so nothing
 * runs then.
 */
package com.ixdelor.health.xfjh.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.ixdelor.health.xfjh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers an update; when accepted it downloads the package into external storage, showing the
 * progress, and reports through its callback: null when the file is there, the error otherwise.
 */
public class UpdateDialog {

    /** File name of the package downloaded at start-up. */
    public static String appName = "xfjh";

    public interface UpdateCallback {
        void onResult(String errorMsg);
    }

    /**
     * One client is shared by every download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The start-up offer: the package at the usual address; declining runs cancelTask. */
    public static void showUpdateDialogWithTask(Activity activity, final Runnable cancelTask, UpdateCallback callback) {
        show(activity, appName, UrlConstants.APK_URL, activity.getString(R.string.update_message), cancelTask, callback);
    }

    public static void showUpdateDialog(Activity activity, String fileName, String url, String message, UpdateCallback callback) {
        show(activity, fileName, url, message, null, callback);
    }

    private static void show(final Activity activity, final String fileName, final String url, String message,
                             final Runnable cancelTask, final UpdateCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread. download returns at once after starting its
                        // worker thread.
                        download(activity, fileName, url, callback);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelTask != null) {
                            cancelTask.run();
                        }
                    }
                })
                .show();
    }

    private static void download(Activity activity, final String fileName, final String url, final UpdateCallback callback) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage(activity.getString(R.string.update_downloading));
        // The progress dialog is not cancelable either, so the user waits until the download
        // succeeds or fails.
        progress.setCancelable(false);
        // The maximum of 100 matches the percentage computed while reading.
        progress.setMax(100);
        progress.show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // The file goes to the root of external storage under fileName and overwrites any
                // earlier file with that name.
                File target = new File(Environment.getExternalStorageDirectory(), fileName);
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        // A failed status is turned into an exception so it takes the same path as
                        // a network error: the error text is set and the file is deleted.
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is posted and the bar stays at 0.
                    final long total = response.body().contentLength();
                    // Creates the parent folder, if needed, before the output file is opened.
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // For example, 3,000,000 of 12,000,000 bytes gives 25. Multiplying
                                // before dividing keeps the integer division from dropping to 0.
                                final int percent = (int) (done * 100 / total);
                                // A progress post goes out after every chunk read, because the
                                // dialog may only be touched on the main thread.
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                    // Removes a partial file so no broken package is left behind. The call is
                    // harmless if the file was never created.
                    target.delete();
                }
                // The error is copied into a final local so the posted Runnable can capture it.
                final String result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // On failure the callback receives the exception message, which is the
                        // text "null" when the exception carried no message.
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
