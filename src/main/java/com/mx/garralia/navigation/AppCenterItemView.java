/*
 * One row of the app-center list: the constructor inflates nav_app_center_item into this layout
 * and keeps its icon, name, description and add-marker views in public fields, which
 * AppCenterAdapter fills and AppItemClickListener updates.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class AppCenterItemView extends RelativeLayout {
    public ImageView addIconView;
    public ImageView iconView;
    public TextView introView;
    public TextView nameView;
    
    private MxAppCenterActivity activity;

    public AppCenterItemView(MxAppCenterActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // Inflating with this as the root has to come before the findViewById calls, which search
        // the inflated children.
        View.inflate(context, R.layout.nav_app_center_item, this);
        iconView = (ImageView)findViewById(R.id.nav_app_img);
        nameView = (TextView)findViewById(R.id.nav_app_name);
        introView = (TextView)findViewById(R.id.nav_app_introduce);
        addIconView = (ImageView)findViewById(R.id.nav_app_add_img);
    }
    
}
