package com.lanlelor.gallery;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.collection.LruCache;

/**
 * the class that has a memory images cache
 */
public class LruImageCache {

    /**
     * the lru cache object used to get and set bitmaps
     */
    private LruCache<Object,Bitmap> lruCache;

    /**
     * public constructor of this cache
     * @param cacheSize the maximum size of the cache in kilobytes
     */
    public LruImageCache(int cacheSize)
    {

        // A LruCache (generally a subclass of LruCache) instance to the < key, value> mapping.
        lruCache = new LruCache<Object, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Object key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return getSizeInBytes(value) / 1024;
            }
            @Override
            protected void entryRemoved(boolean evicted, Object key,Bitmap oldValue, Bitmap newValue) {

                    Log.i("","the entity is removed  " + key);

                    super.entryRemoved(evicted, key, oldValue, newValue);

                    // A bitmap leaving the cache may still be shown by an ImageView, so it is
                    // not recycled here; the garbage collector frees it once nothing shows it.
            }
        };

    }

    public void addBitmapToMemoryCache(Object key, Bitmap bitmap)
    {
        if(bitmap !=null && key != null)
        {
            // An existing entry is kept. A second bitmap for the same key is not stored.
            if(getBitmapFromMemCache(key) == null)
                lruCache.put(key,bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(Object key)
    {
        return lruCache.get(key);
    }


    public boolean checkIfImageIsInCache(Object key)
    {
        Bitmap map = lruCache.get(key);

        if(map == null)
            return false;
        else
            return true;
    }

    /**
     * getByteCount needs Honeycomb. Before that, row bytes times height gives the same count, e.g.
     * a 96×96 ARGB_8888 bitmap is 384 × 96 = 36864 bytes.
     */
    public static int getSizeInBytes(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return bitmap.getByteCount();
        }
        // before Honeycomb
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
