package com.mx.garralia.navigation;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxTask;

/**
 * Fetches the category list for the language, then each category's app list. Raw text that
 * parses is cached in cachePrefs under "sorts"+lang and "sort"+cateid.
 */
final class AppCenterFetchSortsTask extends MxTask {
    
    private AppCenterHandler owner;
    
    AppCenterFetchSortsTask(AppCenterHandler owner) {
        super(8389635, (byte) 0);
        this.owner = owner;
    }

    @Override
    protected final void run() {
        try {
            String text = HttpHelper.fetchText("http://appstore.example/webapp/appstore.php?lang=" + owner.activity.langUrl);
            // Raw text is cached only once it parses, so a reply that is not valid JSON is not
            // stored.
            JSONObject object = new JSONObject(text);
            JSONArray categories = object.getJSONArray("appcate");
            owner.activity.cachePrefs.edit().putString("sorts" + owner.activity.langUrl, text).commit();
            // A failure on one category stops the rest. Categories fetched earlier stay cached.
            for (int i = 0; i < categories.length(); i ++) {
                JSONObject cate = categories.getJSONObject(i);
                String sort = HttpHelper.fetchText("http://appstore.example/webapp/fetchapp.php?cateid=" + cate.getInt("cateid"));
                new JSONObject(sort).getJSONArray("webapps");
                owner.activity.cachePrefs.edit().putString("sort" + cate.getInt("cateid"), sort).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
