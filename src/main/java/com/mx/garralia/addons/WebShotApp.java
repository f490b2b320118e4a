/*
 * Web snapshot extension. From the tab context menu, it sends a PLUGIN intent in that category
 * with the current tab's summary as url and its title. When the drawing cache yields a bitmap, the
 * intent also carries the PNG bytes in a bundle. Other extension points use TabViewApp's launch.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.mx.garralia.BrowserTab;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;

import java.io.ByteArrayOutputStream;

public class WebShotApp extends TabViewApp {

    public WebShotApp(Context hostCtx) {
        super(hostCtx);
    }

    @Override
	public void launch(MxActivity act) {
        if (mExtensionPoint.equals("com.mx.intent.category.C_MENU_TAB")) {
        	Intent intent = new Intent("com.mx.intent.action.PLUGIN");
        	intent.addCategory(mExtensionPoint);
        	BrowserTab pv = (BrowserTab)act.getPageManager().getCurrentTab();
        	intent.putExtra("url", pv.getSummary());
        	intent.putExtra("title", pv.getTitle());
        	if (pv != null) {
            	// Enables the drawing cache so getDrawingCache can build a bitmap of the content
            	// view. A null bitmap shows a restart hint, but the intent is still sent, without
            	// an image.
            	pv.getContentView().setDrawingCacheEnabled(true);
            	Bitmap bmp = pv.getContentView().getDrawingCache();
            	if (bmp != null) {
            		// compress bitmap to array
            		ByteArrayOutputStream bos=new ByteArrayOutputStream();
            		// PNG is lossless, so the quality argument of 0 does not reduce the image.
            		bmp.compress(Bitmap.CompressFormat.PNG,0,bos);
            		byte[] ary = bos.toByteArray();
            		Bundle b = new Bundle();
            		b.putByteArray("bitmap", ary);
            		intent.putExtra("image", b);            		
            	} else {
            		Toast.makeText(act, act.getText(R.string.plz_restart_browser), Toast.LENGTH_SHORT).show();
            	}
    		}
        	this.sendIntent(act, intent);
		} else {
	        super.launch(act);
		}
    }
    
}
