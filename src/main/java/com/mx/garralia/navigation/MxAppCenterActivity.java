/*
 * Shows web apps grouped by category on swipeable pages with a tab strip above them. setupContent
 * queues AppCateLoader. initCategoryViews expects categories and cateCount to be filled, and
 * builds one list page and one AppCenterAdapter per category. loadCategory reads a category's JSON
 * from the preference cache or the server, hands it to that category's adapter through the shared
 * webApps field, refreshes the list on the UI thread and then loads icons from storage. Page
 * changes keep the tab strip in step and queue a delayed refresh for pages whose icons are not
 * loaded yet.
 */
package com.mx.garralia.navigation;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.garralia.widget.PageChangeListener;
import com.mx.garralia.widget.SlidableScreen;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxListView;
import com.mx.braretro.TaskManager;
import com.mx.braretro.ToolBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxAppCenterActivity extends MxActivity implements PageChangeListener {
    
    SlidableScreen slidableScreen;
    MxDefaultGallery sortGallery;
    AppCenterSortAdapter sortAdapter;
    int cateCount;
    
    JSONArray categories;
    JSONArray webApps;
    String langUrl;
    
    /**
     * cateAdapters maps a server cateid to its adapter, and cateIds maps a page index to that
     * cateid, so a page is looked up in two steps. Example: if page 2 holds cateid 15, cateIds
     * gives 15 and cateAdapters gives that page's adapter.
     */
    HashMap cateAdapters = new HashMap();
    HashMap cateIds = new HashMap();
    
    ImageView sortNextButton;
    HttpHelper httpHelper;
    SharedPreferences cachePrefs;
    TextView loadingText;
    View rootView;
    private Handler handler = new AppCenterHandler(this);

    /**
     * Builds the category gallery and one app list page per category.
     */
    static void initCategoryViews(MxAppCenterActivity activity) {
        LinearLayout mainLayout = (LinearLayout) activity.rootView.findViewById(R.id.app_center_main);
        LinearLayout sortLayout = (LinearLayout) activity.rootView.findViewById(R.id.app_center_sort);
        sortLayout.setVisibility(View.VISIBLE);
        LinearLayout sortMainLayout = (LinearLayout) sortLayout.findViewById(R.id.app_center_sort_main);
        activity.sortNextButton = (ImageView) sortLayout.findViewById(R.id.app_center_sort_next);
        // The loading indicator is hidden before the pages are built, even when building fails
        // below.
        activity.rootView.findViewById(R.id.nav_loading).setVisibility(View.GONE);
        try {
            activity.slidableScreen = new SlidableScreen(activity);
            int count = activity.cateCount;
            activity.sortGallery = new MxDefaultGallery(activity);
            activity.sortGallery.setOnItemClickListener(new CategoryTabClickListener(activity));
            activity.sortAdapter = new AppCenterSortAdapter(activity);
            activity.sortAdapter.loadTitles();
            activity.sortGallery.setAdapter(activity.sortAdapter);
            sortMainLayout.addView(activity.sortGallery, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Pages are added in category order, so page i matches categories entry i. A
            // JSONException stops the loop, and the screen is then never added to the main layout.
            for (int i = 0; i < count; i++) {
                JSONObject category = activity.categories.getJSONObject(i);
                LinearLayout page = new LinearLayout(activity);
                page.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page.setGravity(Gravity.FILL);
                page.setBackgroundResource(R.drawable.white);
                MxListView listView = new MxListView(activity);
                listView.setBackgroundResource(R.drawable.white);
                listView.setDividerHeight(1);
                AppCenterAdapter adapter = new AppCenterAdapter(activity);
                activity.cateIds.put(i, category.getInt("cateid"));
                activity.cateAdapters.put(category.getInt("cateid"), adapter);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AppItemClickListener(activity, adapter));
                // The empty layout starts hidden; setEmptyView makes the list show it, with its
                // loading text, while the adapter has no items.
                LinearLayout emptyLayout = new LinearLayout(activity);
                emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                emptyLayout.setGravity(Gravity.CENTER);
                TextView emptyText = new TextView(activity);
                emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 92));
                emptyText.setText(activity.getResources().getString(R.string.app_center_loading_text));
                emptyText.setTextSize(20.0f);
                emptyText.setLines(2);
                emptyText.setTextColor(activity.getResources().getColor(R.color.app_center_sort_loading));
                emptyText.setGravity(Gravity.CENTER);
                emptyLayout.addView(emptyText);
                emptyLayout.setVisibility(View.GONE);
                page.addView(emptyLayout);
                listView.setEmptyView(emptyLayout);
                page.addView(listView);
                activity.slidableScreen.addScreen(page);
            }
            activity.slidableScreen.setPageChangeListener(activity);
            mainLayout.addView(activity.slidableScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the web apps of a category, from the preference cache if present,
     * otherwise from the server.
     */
    static void loadCategory(MxAppCenterActivity activity, int cateId) {
        try {
            String json;
            // Each category is cached under "sort" followed by its cateid, and a cached entry is
            // used with no age check.
            if (activity.cachePrefs.contains("sort" + cateId)) {
                json = activity.cachePrefs.getString("sort" + cateId, null);
            } else {
                json = HttpHelper.fetchText("http://apps.example/webapp/fetchapp.php?cateid=" + cateId);
                // The reply is cached only once it parses, so a bad reply is fetched again on the
                // next load.
                new JSONObject(json).getJSONArray("webapps");
                activity.cachePrefs.edit().putString("sort" + cateId, json).commit();
            }
            // webApps is one field shared by all categories and is replaced on every load right
            // before loadApps runs.
            activity.webApps = new JSONObject(json).getJSONArray("webapps");
            ((AppCenterAdapter) activity.cateAdapters.get(cateId)).loadApps();
            // The adapter is marked as having icons before loadCategoryIcons runs, so
            // onPageChanged does not queue another refresh for it.
            AppCenterAdapter.markIconsLoaded((AppCenterAdapter) activity.cateAdapters.get(cateId));
            activity.runOnUiThread(new AdapterNotifyTask(activity, cateId));
            activity.loadCategoryIcons(cateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void setupToolBar(ToolBar toolBar) {
    }

    @Override
    protected final void setupContent() {
        rootView = View.inflate(this, R.layout.nav_app_center, null);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        setContentView(rootView);
        // cachePrefs and langUrl are set before the loader is queued, since category loads read
        // the cache.
        cachePrefs = getSharedPreferences("app_center", MODE_PRIVATE);
        langUrl = getResources().getString(R.string.app_center_url_lang);
        TaskManager.getInstance().addTask(new AppCateLoader(this, handler));
    }

    @Override
    protected final void afterSetup() {
    }

    @Override
    public final void onPageChanged(int pre, int post) {
        // The tab strip scrolls, highlights the new page and redraws; the next-page arrow is
        // hidden only on the last page.
        this.sortGallery.scrollForSelection(pre, post);
        this.sortAdapter.setSelectedIndex(post);
        this.sortAdapter.notifyDataSetChanged();
        if(post == this.cateCount - 1){
            this.sortNextButton.setVisibility(View.INVISIBLE);
        }else{
            this.sortNextButton.setVisibility(View.VISIBLE);
        }
        // Page 0 is excluded from the icon check. The task's message id is a fixed base plus the
        // page index, so each page gets its own id.
        if(!((AppCenterAdapter)cateAdapters.get(cateIds.get(post))).iconsLoaded && post != 0){
            TaskManager.getInstance().addTask(new DelayedRefreshTask(this, handler, 8389636 + post, post));
        }
    }
    
    /**
     * Icons are read from "/MxBrowser/.appcenter" under the storage root, keyed by icon URL. A
     * refresh is posted for each icon found, and an IOException skips only that item.
     */
    void loadCategoryIcons(int cid){
        // items are the adapter's entries filled by loadApps, so this must follow the parsing step
        // in loadCategory; an empty list does nothing.
        List items = ((AppCenterAdapter)cateAdapters.get(cid)).items;
        if(items.size() > 0){
            final int catId = cid;
            for(int i = 0; i < items.size(); i++){
                try {
                    Drawable icon = BrowserUtil.loadIcon(
                                    ((AppCenterItem)items.get(i)).iconUrl,
                                    new StringBuilder(
                                            BrowserUtil.getStorageRoot()).append("/MxBrowser/.appcenter")
                                                    .toString());
                    if (icon != null) {
                        ((AppCenterAdapter)cateAdapters.get(catId)).putIcon(((AppCenterItem)items.get(i)).iconUrl, icon);
                        // One notify task is posted per icon found, so the list redraws as icons
                        // arrive rather than once at the end.
                        this.runOnUiThread(new AdapterNotifyTask(this, catId));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
