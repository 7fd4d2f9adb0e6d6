/*
 * List adapter for an alphabetically ordered list of countries. Each row shows a name, a flag
 * drawable found by country code, and a letter header when the first letter differs from that of
 * the row above. The SectionIndexer part only maps a section character to the first matching row.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListViewAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Expected to be sorted by name and to hold non-empty names; headers and section lookup both
     * compare the uppercase first letter.
     */
    private ArrayList<CountryDTO> CountryDTOArray;
    private Context context;

    public MyListViewAdapter(Context context, ArrayList<CountryDTO> CountryDTOArray) {
        this.CountryDTOArray = CountryDTOArray;
        this.context = context;
    }

    public int getCount() {
        return this.CountryDTOArray.size();
    }

    public Object getItem(int position) {
        return this.CountryDTOArray.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.listview_row, null);
        LinearLayout SectionLayout = (LinearLayout) view.findViewById(R.id.section);
        CountryDTO CountryDTOInfo = this.CountryDTOArray.get(position);
        String name = CountryDTOInfo.CountryName;
        char currentSection = name.toUpperCase().charAt(0);
        char previousSection;
        // Show a letter header only when the first letter changes
        if (position == 0) {
            setSection(SectionLayout, name);
        } else {
            // Compares with the row above, for example "Bahrain" after "Austria" gets a "B" header
            // and "Belgium" after "Bahrain" does not.
            previousSection = this.CountryDTOArray.get(position - 1).CountryName.toUpperCase().charAt(0);
            if (currentSection != previousSection) {
                setSection(SectionLayout, name);
            } else {
                SectionLayout.setVisibility(View.GONE);
            }
        }
        ((TextView) view.findViewById(R.id.textViewName)).setText(name);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgFlag);
        // Looks up a drawable named country_ plus the lowercase code, so one must exist for every
        // code in the list.
        int resID = this.context.getResources().getIdentifier("country_" + CountryDTOInfo.CountryCode.toLowerCase(), "drawable", this.context.getPackageName());
        imageView.setImageDrawable(this.context.getResources().getDrawable(resID));
        return view;
    }

    private void setSection(LinearLayout headerLayout, String name) {
        AdobeGaramondProTextView sectionView = new AdobeGaramondProTextView(this.context);
        sectionView.setTextColor(Color.parseColor("#202020"));
        sectionView.setText(name.substring(0, 1).toUpperCase());
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Width in dp picks the header size: 1080 px at density 3.0 is 360 dp and gets 20; 800 dp
        // gets 40.
        float dpWidth = ((float) displayMetrics.widthPixels) / displayMetrics.density;
        if (dpWidth <= 600.0f) {
            sectionView.setTextSize(20.0f);
        } else if (dpWidth > 600.0f && dpWidth <= 720.0f) {
            sectionView.setTextSize(30.0f);
        } else if (dpWidth > 720.0f) {
            sectionView.setTextSize(40.0f);
        }
        sectionView.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.addView(sectionView);
    }

    public Object[] getSections() {
        return null;
    }

    public int getPositionForSection(int section) {
        // Section value 35 always maps to the top of the list.
        if (section == 35) {
            return 0;
        }
        // The section is compared as a character code, so 66 ('B') returns the index of the first
        // name that starts with B, or -1 if there is none.
        for (int i = 0; i < this.CountryDTOArray.size(); i++) {
            if (this.CountryDTOArray.get(i).CountryName.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int i) {
        return 0;
    }
}
