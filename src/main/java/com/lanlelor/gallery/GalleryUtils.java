package com.lanlelor.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.lanlelor.ramadan.MyApplication;

import java.io.InputStream;

/**
 * Turns a gallery thumbnail upright by the EXIF orientation of its image.
 */
public class GalleryUtils {

    /**
     * The url is the image's content:// uri, so its EXIF is read through the content resolver. A
     * null bitmap, or an image that can't be read, comes back as it is.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, String url, String path) {
        if (bitmap == null || url == null) return bitmap;
        int degrees;
        try {
            InputStream in = MyApplication.getAppContext().getContentResolver().openInputStream(Uri.parse(url));
            try {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return bitmap;
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
