package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.request.HttpTask;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TaskManager;
import com.mx.braretro.http.RequestCallback;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MxExistsAddonsClientView extends MxBrowserClientView
    implements BroadcastListener
{

    MxGridView gridView;
    /**
     * Holds MxAppExtension entries. After each loadExtensions the last one wraps only the host
     * context and has no ApplicationInfo.
     */
    public List extensions;
    MxAppExtension currentExtension;
    RequestCallback loadCallback;
    /**
     * Holds AddonInfo entries from the catalog; createLoadCallback empties it each time it makes a
     * new loader.
     */
    ArrayList listedAddons;
    private ExistsAddonsAdapter adapter;
    private Handler handler;

    static void requestUrl(MxExistsAddonsClientView view, String s)
    {
        try
        {
            if(false)
                throw (MalformedURLException)null;
            HttpTask task = new HttpTask(view.getActivity(), s, view.loadCallback);
            TaskManager.getInstance().execute(task);
        }
        catch(MalformedURLException malformedurlexception)
        {
            malformedurlexception.printStackTrace();
        }
    }

    // true when a listed product has a newer version than the installed extension
    static boolean hasUpdate(MxExistsAddonsClientView view, MxAppExtension extension)
    {
        // Names are compared case-insensitively, and any strictly higher listed version counts.
        // Example: installed 5 and listed 7 gives true. A package that is not found reports -1, so
        // any listed version of 0 or more counts.
        int versionCode = extension.getVersionCode();
        String packageName = extension.mAppInfo.packageName;
        for(int i = 0; i < view.listedAddons.size(); i++)
            if(packageName.equalsIgnoreCase(((AddonInfo)view.listedAddons.get(i)).packageName) && ((AddonInfo)view.listedAddons.get(i)).versionCode > versionCode)
                return true;

        return false;
    }

    static void createLoadCallback(MxExistsAddonsClientView view)
    {
        // Clearing before the new loader starts means each request collects its results from an
        // empty list.
        view.listedAddons.clear();
        view.loadCallback = new ExistsAddonsLoader(view);
    }

    public MxExistsAddonsClientView(MxActivity mxactivity, TabEventListener tabeventlistener)
    {
        super(mxactivity, tabeventlistener);
        extensions = null;
        currentExtension = null;
        loadCallback = null;
        listedAddons = new ArrayList();
        handler = new ExistsAddonsHandler(this);
        url = "mx://addons/installed";
        // sendEmptyMessage only queues the message, so the handler runs it after this setup step,
        // not inline.
        handler.sendEmptyMessage(100);
        // Extensions are loaded before the adapter is created, so the adapter has the list from
        // its first use.
        loadExtensions();
        IntentFilter intentfilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter.addDataScheme("package");
        ReceiverOwner.getInstance().register(intentfilter, this);
        LinearLayout linearlayout = (LinearLayout)((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mx_exists_apps, null);
        gridView = (MxGridView)linearlayout.findViewById(R.id.exists_apps_list);
        adapter = new ExistsAddonsAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ExistsAddonsItemClickListener(this));
        gridView.setListener(new ExistsAddonsMenuCallback(this));
        setContent(linearlayout);
        BrowserUtil.applyBackground(getContext().getResources(), R.drawable.bg, linearlayout);
    }

    private void loadExtensions()
    {
        // The field is reassigned with a new list rather than refilled in place.
        extensions = AppExtensionManager.getInstance().getExtensionsByPoint("com.mx.intent.category.MAIN");
        MxAppExtension mxappextension = new MxAppExtension(getContext());
        // Appends a host-context extension to whatever the manager returned, so that list must
        // accept add.
        extensions.add(mxappextension);
    }

    protected final void onUrlChanged(String s)
    {
    }

    public final void destroy()
    {
        super.destroy();
        // Unregistering after the base teardown pairs with the register call in the constructor.
        ReceiverOwner.getInstance().unregister(this);
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
        {
            loadExtensions();
            adapter.notifyDataSetChanged();
        }
    }

    public final String getTitle()
    {
        return getActivity().getString(R.string.menu_addons);
    }

    public final void updateToolBar()
    {
        super.updateToolBar();
        MxToolBar mxtoolbar = (MxToolBar)getActivity().findViewById(R.id.mx_tool_bar);
        // Command id 32838 is the one onCommand handles for the bookmarks button.
        mxtoolbar.addButton(3, 32838, R.drawable.m_menu_bookmarks, R.drawable.tb_btn_bg, this);
        mxtoolbar.setButtonState(3, 3);
    }

    public final boolean onCommand(int i, View view)
    {
        if(i == 32838)
        {
            getActivity().startActivity(new Intent(getActivity(), BookmarkActivity.class));
            return true;
        } else
        {
            // Other command ids return false, leaving them unhandled here.
            return false;
        }
    }

}
