/*
 * Produces image files in the app's cache folder. getPathFromUri turns a picked Uri into a
 * readable file path. compressImageFile downsamples that file and re-encodes it as JPEG.
 * compressUriToFile chains the two and turns any failure into an empty string. captureScreen and
 * saveBitmapToFile turn the current window into a PNG file for sharing.
 */
package com.ixdelor.health.xfjh.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the avatar, the page's file chooser and the share screenshots, all in the app's
 * cache folder.
 */
public class ImageUtils {

    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 800;

    public static String getCacheDirPath(Context context) {
        // Prefers the external cache and falls back to the internal one when the external cache is
        // unavailable. mkdirs makes sure the folder exists before files are written into it.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static long getFileSizeKb(File file) {
        // Integer division rounds down, so a 1500-byte file reports 1 and any file under 1024
        // bytes reports 0.
        return file.length() / 1024;
    }

    /** A file path for the picked image: the file itself, or a copy of the content in the cache. */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for a real file path first. A throw, an empty cursor or a null
            // column all fall through to copying the content.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogReporter.report("--image", String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The timestamp keeps each copy apart. Copies are not deleted here.
        File copy = new File(getCacheDirPath(context), "picked_" + System.currentTimeMillis() + ".img");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A failure to open or copy is rethrown unchecked, and compressUriToFile turns it into
            // "".
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        return copy.getAbsolutePath();
    }

    /** A JPEG copy at most MAX_SIDE on its longest side; returns its path. */
    public static String compressImageFile(String path, Context context) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding only the bounds reads the width and height without allocating any pixels.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For a 3000x2000 image: 3000/1 and
        // 3000/2 exceed 800, and 3000/4 is 750, so the size stops at 4. The result can therefore
        // be well under 800.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image: " + path);
        }
        // The output is named after the source file, so compressing the same file again overwrites
        // the earlier copy.
        File out = new File(getCacheDirPath(context), "compress_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out.getAbsolutePath();
    }

    /** The compressed copy of the image behind the Uri, or "" when it cannot be made. */
    public static String compressUriToFile(Context context, Uri uri) {
        try {
            return compressImageFile(getPathFromUri(uri, context), context);
        } catch (Exception e) {
            LogReporter.report("--image", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /** What the activity's window shows, as a bitmap. */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from failing on a view that has not been laid out
        // yet and still measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a PNG in the cache folder; returns its path. */
    public static String saveBitmapToFile(Activity activity, Bitmap bitmap) {
        File file = new File(getCacheDirPath(activity), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
