/*
 * Checks that when a thumbnail is pushed out of the gallery's memory cache, it leaves the cache
 * but its bitmap is not recycled.
 */
package com.lanlelor.gallery;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's thumbnail cache. */
@RunWith(RobolectricTestRunner.class)
public class LruImageCacheTest {

    @Test
    public void aThumbnailPushedOutOfTheCacheCanStillBeShown() {
        LruImageCache cache = new LruImageCache(1); // 1 KB: one 16x16 thumbnail
        Bitmap shown = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        cache.addBitmapToMemoryCache(1, shown);
        // 16 x 16 pixels at 4 bytes each is 1024 bytes, so the second bitmap goes over the cap and
        // key 1 is evicted.
        cache.addBitmapToMemoryCache(2, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        assertFalse(cache.checkIfImageIsInCache(1));
        assertFalse(shown.isRecycled());
    }
}
