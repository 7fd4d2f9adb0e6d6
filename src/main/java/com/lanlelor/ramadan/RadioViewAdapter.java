/*
 * Feeds the radio carousel. Each station becomes a row_radio view whose carousel_layout background
 * is the drawable named by the station's ImageName. Views are recycled through a CarouselHolder
 * kept as the view's tag, so a reused view skips inflation and the view lookup.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanlavex.emsakieh.dto.RadioDTO;

import java.util.ArrayList;

public class RadioViewAdapter extends BaseAdapter {
    private CarouselHolder holder;
    private ArrayList<RadioDTO> items;
    private Context _context;

    public RadioViewAdapter(ArrayList<RadioDTO> items, Context context) {
        this.items = items;
        this._context = context;
    }

    @Override
    public int getCount() {

        // A null or empty list yields 0, so the carousel shows nothing instead of failing.
        if(this.items != null && this.items.size() > 0)
            return this.items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0; nothing here tells items apart by ID.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new CarouselHolder();
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.row_radio, parent, false);
            holder.layout = (LinearLayout) v.findViewById(R.id.carousel_layout);
            v.setTag(holder);
        }
        else
        {
            holder = (CarouselHolder) v.getTag();
        }

        // The drawable is resolved by name at runtime in the app's package. A name with no
        // matching drawable yields 0, which setBackgroundResource treats as no background.
        int resId = this._context.getResources().getIdentifier(this.items.get(position).ImageName , "drawable", MyApplication.getAppContext().getPackageName());
        holder.layout.setBackgroundResource(resId);
        return v;
    }

    public class CarouselHolder {
        public LinearLayout layout;
    }
}
