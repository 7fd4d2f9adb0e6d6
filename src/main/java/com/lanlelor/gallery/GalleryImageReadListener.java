package com.lanlelor.gallery;

import java.util.ArrayList;

/**
 * a listener that called when task ended
 */
public interface GalleryImageReadListener {
    /**
     * this method is called from the task after it reads all the data needed
     * @param objects list of all data read from gallery
     */
    public void finishedLoadingImages(ArrayList<GalleryObject> objects);
}
