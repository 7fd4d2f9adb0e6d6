/*
 * Builds one row per PrayerTimeCalDTO with a label, a seek bar and minus and plus buttons to set a
 * prayer's offset in minutes. Offset and progress differ by 120, so an offset of -5 shows as
 * progress 115. Every change cancels the pending update on the shared handler and queues a new
 * rUpdateProgress: the slider waits 50 ms, the buttons post at once. When the update runs, it sets
 * the label on the handler's thread and passes the write to SetPrayerOffset on one background
 * thread.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlavex.emsakieh.dto.PrayerTimeCalDTO;
import com.lanlavex.emsakieh.lib.PrayerNames;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrayerTimeCalibrationViewAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<PrayerTimeCalDTO> PrayerTimesCal = null;
    private Context context;
    /**
     * Only one pending update exists across all rows, so a change in any row cancels another row's
     * update that is still waiting.
     */
    private rUpdateProgress temprUpdateProgress=null;
    
    public PrayerTimeCalibrationViewAdapter(Context c, ArrayList<PrayerTimeCalDTO> dTimesCal) {
        this.PrayerTimesCal = dTimesCal;
        this.context = c;
    }
    
    public int getCount() {
        return PrayerTimesCal.size();
    }

	@Override
	public Object getItem(int position) {
		return PrayerTimesCal.get(position);
	}
	
	/**
	 * Every item has id 0, and the section methods below report no sections.
	 */
	public long getItemId(int position) {
		return 0;
	}
    
	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		LayoutInflater _inflater = ((Activity) context).getLayoutInflater();
        View layout = _inflater.inflate(R.layout.row_prayertimecal, null);
        if(this.PrayerTimesCal!=null && this.PrayerTimesCal.size()> position){
        	final PrayerTimeCalDTO tempC = this.PrayerTimesCal.get(position);
        	TextView t = (TextView)layout.findViewById(R.id.prayertimecal_prayername);
        	t.setText(PrayerNames.GetDisplayName(tempC.PrayerName,MyApplication.languageController.GetAppLanguageID()));
        	
        	final TextView textViewOffset = (TextView)layout.findViewById(R.id.prayertimecal_prayeroffset);
    		textViewOffset.setText(Integer.toString(tempC.OffsetMins));
      	  	final SeekBar seekoffset = (SeekBar)layout.findViewById(R.id.prayertimecal_seek);
      	  	// Runs before the listener is attached, so setting the starting position queues no
      	  	// update.
      	  	seekoffset.setProgress(convertOffsetToProgress(tempC.OffsetMins));
      	  	seekoffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Also fires when the buttons call setProgress, and fires only if the value
                // changed. Dragging 118, 119, 120 less than 50 ms apart cancels the first two
                // updates and stores only 120, that is, offset 0.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		              textViewOffset.setText(Integer.toString(convertProgressToOffset(progress)));
		              
		          if(temprUpdateProgress!=null){
		        	  Log.d("Cal::Cancelling",temprUpdateProgress.data.PrayerName+" "+temprUpdateProgress.progress);
		          }
		          hUpdatePrgoress.removeCallbacks(temprUpdateProgress);
		          temprUpdateProgress = new rUpdateProgress(tempC,progress,textViewOffset);
		          hUpdatePrgoress.postDelayed(temprUpdateProgress, 50);
		          Log.d("Cal::adding",tempC.PrayerName+" "+progress);
                }
            
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
      	  	LinearLayout btnMinus = (LinearLayout)layout.findViewById(R.id.btnclaminus);
      	  	btnMinus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int temp = seekoffset.getProgress();
					// Minus stops at progress 0 (offset -120) and plus at 240 (offset +120).
					if(temp > 0){
						temp--;
						seekoffset.setProgress(temp);
		              
		              textViewOffset.setText(Integer.toString(convertProgressToOffset(temp)));
		              
		         
		              if(temprUpdateProgress!=null){
			        	  Log.d("Cal::Cancelling",temprUpdateProgress.data.PrayerName+" "+temprUpdateProgress.progress);
			          }
		              // The setProgress call above already queued a 50 ms update through
		              // onProgressChanged; removing it here leaves only the immediate update.
		              hUpdatePrgoress.removeCallbacks(temprUpdateProgress);
			          temprUpdateProgress = new rUpdateProgress(tempC,temp,textViewOffset);
			          hUpdatePrgoress.post(temprUpdateProgress);
			          Log.d("Cal::adding",tempC.PrayerName+" "+temp);
					}
				}
			});
      	  	LinearLayout btnPlus = (LinearLayout)layout.findViewById(R.id.btnclaplus);
      	 	btnPlus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int temp = seekoffset.getProgress();
					if(temp<240){
						temp++;
						seekoffset.setProgress(temp);
						
		              
		              textViewOffset.setText(Integer.toString(convertProgressToOffset(temp)));
		              
		          
		              if(temprUpdateProgress!=null){
			        	  Log.d("Cal::Cancelling",temprUpdateProgress.data.PrayerName+" "+temprUpdateProgress.progress);
			          }
		              hUpdatePrgoress.removeCallbacks(temprUpdateProgress);
			          temprUpdateProgress = new rUpdateProgress(tempC,temp,textViewOffset);
			          hUpdatePrgoress.post(temprUpdateProgress);
			          Log.d("Cal::adding",tempC.PrayerName+" "+temp);
					}
				}
			});
      	  	
        }
        return layout;
	}
	
	/**
	 * Created when the adapter is built, on that thread's looper, so updates run on the thread
	 * that built the adapter.
	 */
	Handler hUpdatePrgoress = new Handler();
	/** One thread for every save, so the saves are stored in the order they were made. */
	private static final ExecutorService offsetWriter = Executors.newSingleThreadExecutor();
	/**
	 * Offset to progress adds 120, so offset -120 maps to 0 and +120 maps to 240; the next method
	 * subtracts the 120 again.
	 */
	private int convertOffsetToProgress(int offset){
		return offset+120;
	}
	private int convertProgressToOffset(int progress){
		return progress-120;
	}
	
	
	
	/**
	 * Shows the final offset, then stores it on the writer thread so the write does not block the
	 * UI thread.
	 */
	public class rUpdateProgress implements Runnable {
		public PrayerTimeCalDTO data=null;
		public int progress=0;
		public View view=null;
		public rUpdateProgress(PrayerTimeCalDTO mdata,int mprogress,View mview){
			this.data=mdata;
			this.progress=mprogress;
			this.view=mview;
		}
		@Override
        public void run() {
			// Uses the progress captured when the update was queued, not the seek bar's current
			// position.
			Log.d("Cal::runnable",data.PrayerName+" "+progress);
			TextView t =(TextView)this.view;
			t.setText(Integer.toString(convertProgressToOffset(progress)));
			offsetWriter.execute(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	// Runs on the writer thread, after any saves queued before it.
	            	MyApplication.prayersCalibration.SetPrayerOffset(data.PrayerName, convertProgressToOffset(progress));
	            }
	        });
        }
	}
	
}
