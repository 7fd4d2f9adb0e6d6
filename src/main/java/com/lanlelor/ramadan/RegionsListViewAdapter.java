/*
 * Shows each region's RegionName in a row_region layout for the regions list, building a fresh row
 * for every position.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RegionsListViewAdapter extends BaseAdapter {


    private ArrayList<RegionDTO> RegionDTOArray;
    private Context context;

    /**
     * The context must be an Activity, because getView casts it to get its layout inflater; any
     * other Context throws ClassCastException there.
     */
    public RegionsListViewAdapter(Context context, ArrayList<RegionDTO> RegionDTOArray) {
        this.RegionDTOArray = RegionDTOArray;
        this.context = context;

    }

    @Override
    public int getCount() {
        // Expects a non-null list; the count is its size.
        return RegionDTOArray.size();
    }

    @Override
    public Object getItem(int i) {
        return RegionDTOArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_region, null);
        // The generic RegionName is displayed, not the Arabic or English variant.
        String name=RegionDTOArray.get(i).RegionName;
        TextView textViewName = (TextView) row.findViewById(R.id.textViewName);
        textViewName.setText(name);
        return row;
    }
}
