package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.ProgressUpdateTask;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.request.HttpTask;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TaskManager;
import com.mx.braretro.http.RequestCallback;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MxAddonsListClientView extends MxBrowserClientView implements BroadcastListener
{

    ListView listView;
    AddonListAdapter adapter;
    RequestCallback loadCallback;
    /**
     * Holds AddonInfo entries; synchronized because it is touched from the threads that report
     * products as well as the UI thread.
     */
    List foundProducts;
    /**
     * The package named by the current URL's pkg parameter, or null when the URL has none.
     */
    private String selectedPackage;

    static void onFoundProduct(MxAddonsListClientView view, AddonInfo addoninfo, int i)
    {
        Log.i("clientView", (new StringBuilder("onFoundProduct :")).append(addoninfo.name).toString());
        view.setProgress(i);
        // The add is posted to the UI thread because the adapter backing the visible ListView
        // reads this data.
        AddAddonTask runnable = new AddAddonTask(view, addoninfo);
        view.getActivity().runOnUiThread(runnable);
    }

    static void downloadProduct(MxAddonsListClientView view, AddonInfo addoninfo, boolean openPage)
    {
        boolean marketAvailable = MarketUtils.isVendingInstalled(view.getContext());
        // The market page is used only when the default language lacks "zh", the vending app is
        // installed and the useMarket setting is on. Otherwise openPage chooses between showing
        // the product page in this window and downloading the APK directly.
        if(!AppConfig.getDefaultLanguage().contains("zh") && marketAvailable && BrowserSettings.getInstance().useMarket)
            MarketUtils.openMarketPage(view.getContext(), addoninfo.packageName);
        else
        if(openPage)
            view.openInCurrentWindow(addoninfo.pageUrl);
        else
        {
            AppConfig.getInstance();
            String s = AppConfig.replaceUrlPlaceholders(addoninfo.downloadUrl);
            view.showMessage(view.getResources().getString(R.string.start_download_tip));
            // The file name joins name and version, so "Foo" and "1.2" give Foo1.2.apk.
            DownloadUtils.startDownloadWithVisibility(view.getActivity(), s, null, null, null, 0L, false, false, addoninfo.name + addoninfo.versionName + ".apk", 3);
        }
    }

    static void requestUrl(MxAddonsListClientView view, String s)
    {
        try
        {
            if(false)
                throw (MalformedURLException)null;
            // The request runs through TaskManager and its result goes to loadCallback, which must
            // be set before this call.
            HttpTask task = new HttpTask(view.getActivity(), s, view.loadCallback);
            TaskManager.getInstance().execute(task);
        }
        catch(MalformedURLException malformedurlexception)
        {
            malformedurlexception.printStackTrace();
        }
    }

    static void loadIcons(MxAddonsListClientView view, ArrayList list)
    {
        if(list.size() > 0)
        {
            for(String s : (ArrayList<String>)list)
            {
                // icons are cached locally under the encoded url
                String cachePath = AppConfig.iconCacheDir + URLEncoder.encode(s);
                // The cache is read first. On a miss the icon is fetched from the URL itself and,
                // if that works, written back to the cache path.
                Drawable drawable = BrowserUtil.loadImage(cachePath);
                if(drawable == null)
                {
                    drawable = BrowserUtil.loadImage(s);
                    if(drawable != null)
                        BrowserUtil.saveImage(BitmapUtil.toBitmap(drawable), cachePath);
                }
                if(drawable != null)
                {
                    view.adapter.cacheIcon(s, drawable);
                    // One refresh is posted for each icon found, not one for the whole batch.
                    view.getActivity().runOnUiThread(new AdapterRefreshTask(view));
                }
            }
        }
    }

    public MxAddonsListClientView(MxActivity mxactivity, TabEventListener tabeventlistener)
    {
        super(mxactivity, tabeventlistener);
        loadCallback = null;
        foundProducts = Collections.synchronizedList(new ArrayList());
        selectedPackage = null;
        // This URL identifies the view as the catalog page; onUrlChanged reads later URLs for
        // their pkg parameter.
        url = "mx://addons/more";
        LinearLayout linearlayout = (LinearLayout)mxactivity.getLayoutInflater().inflate(R.layout.mx_apps, null);
        listView = (ListView)linearlayout.findViewById(R.id.apps_list);
        listView.setOnItemClickListener(new AddonsItemClickListener(this));
        BrowserUtil.applyBackground(getContext().getResources(), R.drawable.bg, linearlayout);
        listView.setDivider(null);
        adapter = new AddonListAdapter(this);
        listView.setAdapter(adapter);
        setContent(linearlayout);
        // The loader is set before the idle handler is queued. The looper runs idle handlers only
        // when its queue empties, which is after this constructor returns.
        loadCallback = new AddonsListLoader(this);
        Looper.myQueue().addIdleHandler(new LoadAddonsIdleHandler(this));
        IntentFilter intentfilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter.addDataScheme("package");
        // The "package" data scheme is needed for the add and remove broadcasts to match the
        // filter.
        ReceiverOwner.getInstance().register(intentfilter, this);
    }

    /**
     * Finds the last product whose package equals s and moves it to index 0. No match (-1) or
     * already first (0) leaves the list unchanged, and a null s never matches. Example: [a, b, c]
     * with s = c becomes [c, a, b].
     */
    private void moveToFront(String s)
    {
        int i = -1;
        for(int j = 0; j < foundProducts.size(); j++)
            if(((AddonInfo)foundProducts.get(j)).packageName.equals(s))
                i = j;

        if(i > 0)
        {
            AddonInfo addoninfo = (AddonInfo)foundProducts.remove(i);
            foundProducts.add(0, addoninfo);
        }
    }

    protected final void onPageChanged()
    {
        super.onPageChanged();
        // Puts the selected product back at the top after a page change.
        moveToFront(selectedPackage);
    }

    protected void onUrlChanged(String s)
    {
        selectedPackage = (String)parseQuery(s).get("pkg");
        if(selectedPackage != null)
        {
            moveToFront(selectedPackage);
            adapter.notifyDataSetChanged();
        }
    }

    public final void setProgress(int i)
    {
        // The field is set on the calling thread; only the on-screen update is posted to the UI
        // thread.
        progress = i;
        getActivity().runOnUiThread(new ProgressUpdateTask(this, i));
    }

    public final void onReceive(Context context, Intent intent)
    {
        // A skin change clears the list's own background drawable; package add or remove only
        // redraws the current items.
        if(intent.getAction().equals("skin_broadcast"))
            listView.setBackgroundDrawable(null);
        else
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
            adapter.notifyDataSetChanged();
    }

    public final String getTitle()
    {
        return getActivity().getString(R.string.menu_addons);
    }

}
