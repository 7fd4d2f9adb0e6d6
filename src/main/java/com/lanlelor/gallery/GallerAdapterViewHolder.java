package com.lanlelor.gallery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlelor.ramadan.R;

/**
 * the view holder of one gallery image
 */
public class GallerAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * the image view where to load the image to
     */
    public ImageView image;
    /**
     * the check box that determine if the image is selected or not
     */
    public CheckBox checkBox;

    /**
     * Root view of the row. The adapter puts its click listener here, so tapping anywhere on the
     * row toggles the check box.
     */
    public View item;

    /**
     * the loading task
     */
    public LoadBitmapToImageTask loadingTask;

    public GallerAdapterViewHolder(View itemView) {
        super(itemView);

        item = itemView;
        image = (ImageView) itemView.findViewById(R.id.gallery_item_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.gallery_item_checkBox);
    }
}
