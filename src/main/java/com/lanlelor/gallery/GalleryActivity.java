/*
 * Lets the user pick up to a given number of images from the device gallery and hands them back to
 * the caller as an activity result. onCreate reads the limit from the launching intent, sets up a
 * four-column grid and starts GetGalleryImagesTask on the thread pool. That task calls
 * finishedLoadingImages with the list, which builds the GalleryAdapter and gives it the limit. The
 * adapter reports the selection count back through setVisibilityForMenuItem, so the done item is
 * shown only while something is selected. Choosing done returns the adapter's selected list under
 * the "selected" key with RESULT_OK, and going back sets RESULT_CANCELED.
 */
package com.lanlelor.gallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelor.ramadan.R;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity  implements GalleryImageReadListener{

    /**
     * Intent extra key under which the caller passes the selection limit as an int.
     */
    public static String ADD_IMAGE_MAX_SIZE = "add_image_max_size";

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * the main adapter
     */
    private GalleryAdapter adapter;

    /**
     * the pick menu item button
     */
    private MenuItem chooseMenuItem;

    /**
     * the maximum number of images allowed to be loaded
     */
    private int maxAllowedNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // If the extras lack this key the limit stays 0, and so does it when there are no
            // extras at all, which means the done action never returns because it needs between 1
            // and the limit selected.
            maxAllowedNumber = extras.getInt(ADD_IMAGE_MAX_SIZE);
        }

        setContentView(R.layout.activity_gallery);

        initializeRecyclerView();

        // The activity serves as both the context for the media query and the listener, so the
        // list arrives in finishedLoadingImages on the main thread.
        GetGalleryImagesTask task = new GetGalleryImagesTask(this,this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        getSupportActionBar().setTitle(R.string.gallery_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    private void initializeRecyclerView()
    {
        mRecyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this,4);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);

        // Kept so setVisibilityForMenuItem can toggle it later; it stays hidden until the first
        // image is checked, and the setter tolerates it being null before this runs.
        chooseMenuItem = menu.findItem(R.id.action_done);
        chooseMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * this method to setVisibility to the menu item button when atleast one image is checked to send
     * @param numberOfImages
     */
    public void setVisibilityForMenuItem(int numberOfImages)
    {
        if(numberOfImages > 0)
        {
            if(chooseMenuItem != null) {
                chooseMenuItem.setVisible(true);
            }
        }
        else
        {
            if(chooseMenuItem != null) {
                chooseMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            // Calls the superclass back handling directly, bypassing this class's onBackPressed
            // override.
            super.onBackPressed();
        }
        else if(id == R.id.action_done)
        {
            // Example: with a limit of 3, a selection of 1 to 3 images is returned, while with
            // none selected the tap does nothing.
            if(adapter.getSelectedObjects().size() <= maxAllowedNumber && adapter.getSelectedObjects().size() > 0) {
                Intent returnIntent = new Intent();
                // GalleryObject writes only url and id to the parcel, so the checked flag does not
                // reach the caller.
                returnIntent.putParcelableArrayListExtra("selected", adapter.getSelectedObjects());
                setResult(RESULT_OK, returnIntent);
                finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishedLoadingImages(ArrayList<GalleryObject> objects) {
        if(objects != null)
        {

            adapter = new GalleryAdapter(this,objects);
            adapter.setMaxNumberOfImages(maxAllowedNumber);
            mRecyclerView.setAdapter(adapter);
        }
        else
        {
            // A null list means the media query gave no cursor, so the activity closes without
            // setting a result.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
