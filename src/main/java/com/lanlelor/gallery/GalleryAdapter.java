/*
 * Binds GalleryObject items to grid cells, keeps the list of selected items and loads each
 * thumbnail in the background. Selection is capped at maxNumberOfImages, which is 3 unless
 * setMaxNumberOfImages changes it. A click on a cell only toggles its check box, and the check box
 * listener updates both the item's checked flag and selectedObjects, then reports the count to the
 * owning GalleryActivity. Thumbnails come from the static cache of LoadBitmapToImageTask when
 * present; otherwise a new task is started for the holder after any earlier task on it is stopped.
 * mContext must be a GalleryActivity, since the listener casts it.
 */
package com.lanlelor.gallery;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlelor.ramadan.R;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * this adapter present a row of images
 */
public class GalleryAdapter extends RecyclerView.Adapter<GallerAdapterViewHolder> {

    /**
     * the array contains the data for images to fetch
     */
    private ArrayList<GalleryObject> mDataset;

    /**
     * the parent activity
     */
    private Activity mContext;

    /**
     * the flag that stops the adapter from binding new data
     */
    public boolean disableBinding=false;

    /**
     * Selected items in the order they were checked; GalleryActivity returns this same list as its
     * result, and its size enforces the limit.
     */
    private ArrayList<GalleryObject> selectedObjects = new ArrayList<>();

    /**
     * the max number of images to load
     */
    private int maxNumberOfImages = 3;

    /**
     * the constructor method
     * @param mContext the parent activity
     * @param mDataset the main data set
     */
    public GalleryAdapter(Activity mContext,ArrayList<GalleryObject> mDataset)
    {
        this.mDataset=mDataset;
        this.mContext = mContext;
    }

    /**
     * to check if binding is disabled or not
     * @return the disable binding flag
     */
    public boolean isBindingDisabled()
    {
        return disableBinding;
    }

    /**
     * While disabled, binding still restores the check state and stops the holder's old task but
     * starts no image load.
     */
    public void disableBinding()
    {
        disableBinding = true;
    }

    public void enableBinding()
    {
        disableBinding = false;
    }

    public ArrayList<GalleryObject> getSelectedObjects() {
        return selectedObjects;
    }

    @Override
    public GallerAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_gallery_item, parent, false);

        return new GallerAdapterViewHolder(itemView);
    }

    public void setMaxNumberOfImages(int maxNumberOfImages)
    {
        this.maxNumberOfImages = maxNumberOfImages;
    }

    @Override
    public void onBindViewHolder(final GallerAdapterViewHolder holder, final int position) {
        // The click only flips the check box; all selection bookkeeping runs in the check box
        // listener set below.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.checkBox.isChecked())
                {
                    holder.checkBox.setChecked(false);
                }
                else
                {
                    // Checking is refused once the limit is reached, e.g. with a limit of 3 and 3
                    // already selected the click does nothing.
                    if(selectedObjects.size() < maxNumberOfImages) {
                        holder.checkBox.setChecked(true);
                    }
                }


            }
        });

        // restore the check state without notifying any listener, so rebinding does not change the selection
        holder.checkBox.setOnCheckedChangeListener(null);
        // The item's own checked flag, not the recycled view, decides the box state, so a reused
        // holder shows the selection of the item it now holds.
        if(mDataset.get(position).checked == true)
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A box checked directly while the list is full is unchecked again; that re-enters
                // this listener with isChecked false, which clears the item's flag, and removing
                // an item that is not in the list changes nothing.
                if(selectedObjects.size() == maxNumberOfImages && isChecked)
                {
                    holder.checkBox.setChecked(false);
                }
                else
                {
                    if (isChecked == false) {
                        mDataset.get(position).checked = false;
                        // GalleryObject does not override equals, so removal matches by identity;
                        // the same instances are kept in both lists.
                        selectedObjects.remove(mDataset.get(position));
                        ((GalleryActivity) mContext).setVisibilityForMenuItem(selectedObjects.size());

                    } else {
                        if(selectedObjects.size() < maxNumberOfImages) {
                            selectedObjects.add(mDataset.get(position));
                            mDataset.get(position).checked = true;
                            ((GalleryActivity) mContext).setVisibilityForMenuItem(selectedObjects.size());
                        }
                    }
                }
            }
        });

        // Stopping the earlier task cancels it and blanks the image, so a thumbnail for the item
        // this holder showed before is not drawn into it.
        if(holder.loadingTask != null)
        {
            holder.loadingTask.stop();
        }

        if(!disableBinding)
        {

            Log.i("","the bind view holder : " + position);
            // The cache is null until the first LoadBitmapToImageTask constructor creates it.
            if(LoadBitmapToImageTask.imageCache != null && LoadBitmapToImageTask.imageCache.checkIfImageIsInCache(mDataset.get(position).url) == true)
            {
                holder.image.setImageBitmap(LoadBitmapToImageTask.imageCache.getBitmapFromMemCache(mDataset.get(position).url));
            }
            else
            {
                holder.loadingTask = new LoadBitmapToImageTask(mContext, holder.image);
                try {
                    // Passes the id and then the url, which the task reads as data[0] and data[1].
                    holder.loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDataset.get(position).id,mDataset.get(position).url);
                }
                catch (RejectedExecutionException e)
                {

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
