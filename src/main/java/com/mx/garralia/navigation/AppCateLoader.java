/*
 * Background task that loads the app-center category list for the activity's language and
 * publishes it on the activity. run calls loadSorts, which reads the JSON from the activity's
 * cachePrefs or fetches and caches it, then stores the appcate array and its length on the
 * activity. run sends result 101 only when that succeeds; any failure posts message 102 on the
 * handler instead.
 */
package com.mx.garralia.navigation;

import android.os.Handler;

import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxTask;

import org.json.JSONObject;

final class AppCateLoader extends MxTask {
	private MxAppCenterActivity activity;
	
    AppCateLoader(MxAppCenterActivity activity, Handler handler) {
        super(handler, 8388636);
        this.activity = activity;
    }

    @Override
    protected final void run() {
        try {
            if (loadSorts())
                sendResult(101);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private boolean loadSorts() {
        try {
            activity.httpHelper = new HttpHelper();
            String sortJson = null;    
            // The cache key is "sorts" plus langUrl, e.g. langUrl "en" gives "sortsen", so each
            // language keeps its own cached copy.
            if (activity.cachePrefs.contains((new StringBuilder("sorts")).append(activity.langUrl).toString())) {
                sortJson = activity.cachePrefs.getString((new StringBuilder("sorts")).append(activity.langUrl).toString(), null);
            }
            else {
            	sortJson = HttpHelper.fetchText((new StringBuilder("http://apps.example/webapp/appstore.php?lang=")).append(activity.langUrl).toString());
            	// cached only once it parses, so a bad reply is fetched again on the next load
            	new JSONObject(sortJson).getJSONArray("appcate");
                activity.cachePrefs.edit().putString((new StringBuilder("sorts")).append(activity.langUrl).toString(), sortJson).commit();
            }
            JSONObject jsonRoot = new JSONObject(sortJson);
            activity.categories = jsonRoot.getJSONArray("appcate");
            activity.cateCount = activity.categories.length();
            return true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            handler.obtainMessage(102).sendToTarget();
            return false;
        }
    }

}
