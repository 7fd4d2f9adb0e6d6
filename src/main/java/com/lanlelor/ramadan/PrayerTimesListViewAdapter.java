/*
 * Builds one row per PrayerDTO with its display name, its time and an alarm checkbox. Tapping the
 * name or the time opens PrayerDetailsActivity with that DTO as the "PRAYER_DETAILS" extra. Rows
 * flagged IsNext are drawn in a highlight colour. The checkbox stores its state through Alarms and
 * on the DTO's AlarmSet field.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.PrayerNames;

import java.util.ArrayList;

public class PrayerTimesListViewAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<PrayerDTO> PrayerTimes = null;
    private Context context;

    public PrayerTimesListViewAdapter(Context c, ArrayList<PrayerDTO> dTimes) {
        this.PrayerTimes = dTimes;
        this.context = c;
    }

    public int getCount() {
        return PrayerTimes.size();
    }

	@Override
	public Object getItem(int position) {
		return PrayerTimes.get(position);
	}
	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater _inflater = ((Activity) context).getLayoutInflater();
        // A new row is inflated on every call, so rows that are not next keep the layout's default
        // text colour.
        View layout = _inflater.inflate(R.layout.row_prayertime, null);
        if(this.PrayerTimes!=null && this.PrayerTimes.size()> position){
        	final PrayerDTO tempC = this.PrayerTimes.get(position);
        	TextView txtprayername =(TextView)layout.findViewById(R.id.lblPrayerName);
        	// Falls back to language ID 1 when no language controller exists yet.
        	if(MyApplication.languageController != null)
        		txtprayername.setText(PrayerNames.GetDisplayName(tempC.Name,MyApplication.languageController.GetAppLanguageID()));
        	else
        		txtprayername.setText(PrayerNames.GetDisplayName(tempC.Name,1));
        	TextView txtprayertime =(TextView)layout.findViewById(R.id.lblPrayerTime);
        	txtprayertime.setText(tempC.PrayerTime);
        	
        	View.OnClickListener onclickdetailsscreen = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent iDetails = new Intent(context, PrayerDetailsActivity.class);
		        	// The DTO travels as a Serializable extra, and PrayerDetailsActivity reads it
		        	// back with getSerializable under the same key.
		        	iDetails.putExtra("PRAYER_DETAILS", tempC);
		        	context.startActivity(iDetails);
		        	((Activity)context).overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
				}
			};
        	txtprayername.setOnClickListener(onclickdetailsscreen);
        	txtprayertime.setOnClickListener(onclickdetailsscreen);
        	if(tempC.IsNext){
        		txtprayername.setTextColor(Color.parseColor("#faae1b")); //Yellowish
        		txtprayertime.setTextColor(Color.parseColor("#faae1b")); //Yellowish
        	}
        	CheckBox chkPrayerTimeState = (CheckBox)layout.findViewById(R.id.chkPrayerTimeState);
        	// The initial state comes from the AlarmSet value cached on the DTO. A toggle writes
        	// to Alarms and to AlarmSet, so a redrawn row shows it.
        	chkPrayerTimeState.setChecked(((PrayerDTO)this.getItem(position)).AlarmSet);
        	chkPrayerTimeState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the item by position when the box is clicked, not the DTO captured
					// when the row was built.
					Alarms.SetAlarmForPrayer(((PrayerDTO)getItem(position)).Name, ((CheckBox)v).isChecked());
					((PrayerDTO)getItem(position)).AlarmSet = ((CheckBox)v).isChecked();
				}
			});
        }
        return layout;
	}
}
