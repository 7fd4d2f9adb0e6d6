package com.lanlelor.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Loads the MediaStore mini thumbnail for one image id, caches it, and shows it unless the task
 * was stopped.
 */
public class LoadBitmapToImageTask extends AsyncTask<Object, Void, Bitmap> {

    /**
     * the parent activity
     */
    private Activity mContext;

    /**
     * the image view that needs the bitmap
     */
    private ImageView image;

    /**
     * a flag that identify if the running task is canceled or not
     */
    private boolean canceled;

    /**
     * the image cache to cache bitmaps needed
     */
    public static LruImageCache imageCache;

    /**
     * public construtor
     * @param mContext the parent activity
     * @param image the image view that needs the bitmap
     */
    public LoadBitmapToImageTask(Activity mContext ,ImageView image)
    {
        super();
        this.mContext = mContext;
        this.image = image;

        // One static cache is shared by all tasks and sized at 10% of the max heap, in KB. For
        // example, a 256 MB heap gives 268435456 × 0.1 / 1024 ≈ 26214 KB.
        if(imageCache == null) {
            double maxMemory = Runtime.getRuntime().maxMemory();

            int cacheSize = (int) (maxMemory * 0.1 / 1024);

            imageCache = new LruImageCache(cacheSize);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Object... data) {

            // data[0] is the image id as an Integer and data[1] is its url. A negative id yields
            // no bitmap.
            if((int)data[0] < 0)
            {
                return null;
            }

            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),(int)data[0], MediaStore.Images.Thumbnails.MINI_KIND,
                    null);

            bitmap = GalleryUtils.getRotatedBitmap(bitmap, (String)data[1],"");



            if(bitmap != null) {

                // The bitmap is cached under the id.
                imageCache.addBitmapToMemoryCache(data[0], bitmap);
            }


        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // canceled is set by stop(), so a late result cannot overwrite a view that now shows
        // another row.
        if(canceled == false && bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }

    public void stop() {
        cancel(true);
        canceled = true;
        image.setImageBitmap(null);
    }
}
