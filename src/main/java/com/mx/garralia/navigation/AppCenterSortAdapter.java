/*
 * Supplies the app center's category titles to a list, one row per title, and highlights one
 * selected row. loadTitles copies the title of each of the first cateCount entries in the
 * activity's categories array, and the caller has to refresh the list afterwards, since this
 * method does not notify it. The index given to setSelectedIndex is drawn in black with a line
 * beneath it; every other row uses the class color and has no line.
 */
package com.mx.garralia.navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

import java.util.ArrayList;

import org.json.JSONObject;

final class AppCenterSortAdapter extends BaseAdapter {
    
    private MxAppCenterActivity activity;
    private ArrayList titles = new ArrayList();
    private TextView sortTextView;
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex = 0;
    private LinearLayout lineContainer;
    private ImageView lineView;
    
    AppCenterSortAdapter(MxAppCenterActivity a) {
        this.activity = a;
    }
    
    public final void loadTitles() {
        try {
            // Cleared first so that reloading does not append duplicates; if a parse error stops
            // the loop, the titles read before it are kept.
            titles.clear();
            JSONObject object;
            for (int i = 0; i < activity.cateCount; i++) {
                object = activity.categories.getJSONObject(i);
                titles.add(object.getString("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null ) {
            view = View.inflate(activity.getApplicationContext(), R.layout.nav_app_center_sort_item, null);
            sortTextView = (TextView)view.findViewById(R.id.app_center_sort_text);
        } else {
            view = convertView;
            sortTextView = (TextView)view.findViewById(R.id.app_center_sort_text);
        }
        sortTextView.setText((CharSequence)titles.get(position));
        if (position == selectedIndex) {
            sortTextView.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            sortTextView.setTextColor(activity.getResources().getColor(R.color.app_center_class_color));
        }
        // A recycled row may hold the line of an earlier selection, so its line is cleared first.
        lineContainer=(LinearLayout) view.findViewById(R.id.app_center_sort_line);
        lineContainer.removeAllViews();
        if(position == selectedIndex){
        	lineView= new ImageView(activity.getApplicationContext());
        	lineView.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_class_line));
        	// These sizes are raw pixels, so the line stays 80 by 4 pixels whatever the screen
        	// density.
        	lineView.setLayoutParams(new ViewGroup.LayoutParams(80, 4)); //宽高 
        	lineView.setScaleType(ImageView.ScaleType.FIT_XY);//图片显示充满imageView
        	lineContainer.addView(lineView);
        } 
        view.setTag(position);
        return view;
    }

}
