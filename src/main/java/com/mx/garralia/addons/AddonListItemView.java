/*
 * Row view for the add-on list. It inflates the item layout into itself and exposes its icon, text
 * fields and button for the adapter to fill. It keeps the owning list view so the button's click
 * listener can start a download.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class AddonListItemView extends RelativeLayout
{
	public ImageView icon;
	public TextView nameView, sizeView, versionView, descriptionView;
	public Button downloadButton;
	
	final MxAddonsListClientView owner;
	
	public AddonListItemView(MxAddonsListClientView view, Context context) {
		super(context);
		owner = view;
		View.inflate(context, R.layout.mx_apps_list_item, this);
		
		// AbsListView layout params: the row fills the list's width and its height wraps the
		// inflated content.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		icon = (ImageView) findViewById(R.id.app_icon);
	    nameView = (TextView) findViewById(R.id.app_name);
	    sizeView = (TextView) findViewById(R.id.app_size);
	    versionView = (TextView) findViewById(R.id.app_vname);
	    descriptionView = (TextView) findViewById(R.id.app_description);
	    
	    downloadButton = (Button) findViewById(R.id.app_download);     
	    downloadButton.setOnClickListener(new ItemDownloadClickListener(this));
	}
}
