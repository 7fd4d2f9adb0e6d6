package com.lanlelor.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * an async task that read gallery images and return them
 */
public class GetGalleryImagesTask extends AsyncTask<Void, Void, Void> {
    /**
     * the listener
     */
    private GalleryImageReadListener listener;

    /**
     * the local array list that contains the final data
     */
    private ArrayList<GalleryObject> list;

    /**
     * the parent activity
     */
    private Activity mContext;

    /**
     * the cursor over the gallery images
     */
    private Cursor cursor = null;

    /**
     * public construtor
     * @param mContext the parent activity
     * @param listener the listener to fire when task ended
     */
    public GetGalleryImagesTask(Activity mContext,GalleryImageReadListener listener)
    {
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    protected Void doInBackground(Void... params) {




        // Queries all external images, newest first by DATE_TAKEN. A null projection returns every
        // column.
        cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // Initialize the collection of image data.
        if(cursor != null) {

            // list stays null when there is no cursor, and the activity then finishes.
            list = new ArrayList<GalleryObject>();

            cursor.moveToFirst();
            // Add the image data to the list.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);


                GalleryObject obj = new GalleryObject();
                obj.url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // _ID is a long narrowed to int. Ids above Integer.MAX_VALUE would wrap.
                obj.id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                final Uri imageUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, obj.id);
                obj.url = imageUri.toString();

                String result = cursor.getString(15);

                Log.i("","the result is: " + result + " === " + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)));



                list.add(obj);
            }
            cursor.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(listener != null)
        {
            // Runs on the UI thread. list may be null.
            listener.finishedLoadingImages(list);
        }

    }
}
