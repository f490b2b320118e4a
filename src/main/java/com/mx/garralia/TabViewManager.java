package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.addons.MxAppExtension;
import com.mx.garralia.addons.TabViewApp;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ReceiverOwner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance mapping URL prefixes or patterns to client-view classes, updated as
 * packages are installed or removed.
 */
public final class TabViewManager
  implements BroadcastListener
{
  private MxBrowserActivity activity;
  private ArrayList entries = null;
  private String defaultTabView = null;
  private static TabViewManager instance = null;

  /**
   * Created lazily on the first call, without locking.
   */
  public static TabViewManager getInstance()
  {
    if (instance == null)
      instance = new TabViewManager();
    return instance;
  }

  /**
   * Must run before addEntry or createClientView, because entries stays null until then. Each call
   * replaces all entries, including those added by addEntry, and rebuilds them from extensions.
   */
  public final void init(MxBrowserActivity activity)
  {
    this.activity = activity;
    this.entries = new ArrayList();
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry package: URIs, and the filter needs this scheme to match them.
    filter.addDataScheme("package");
    ReceiverOwner.getInstance().registerReceiver(filter, this);
    loadTabViewApps();
  }

  public final void setDefaultTabView(String className)
  {
    this.defaultTabView = className;
  }

  private void loadTabViewApps()
  {
    List extensions = AppExtensionManager.getInstance().getExtensions();
    // Only extensions with the tab-view bit set are cast to TabViewApp.
    for (int i = 0; i < extensions.size(); i++)
      if ((MxAppExtension.CUSTOM_EX_TAB_VIEW & ((MxAppExtension)extensions.get(i)).getExType()) == MxAppExtension.CUSTOM_EX_TAB_VIEW)
        registerTabViewApp((TabViewApp)extensions.get(i));
  }

  private void registerTabViewApp(TabViewApp app)
  {
    String implName = app.getTabViewImpl();
    if (!TextUtils.isEmpty(implName))
    {
      TabViewEntry entry = new TabViewEntry(this);
      entry.implName = implName;
      entry.url = ("mx://" + app.mAppInfo.packageName + "/" + implName);
      entry.app = app;
      // Skips entries with a URL already present, so a reinstalled package is not added twice.
      if (!containsEntry(entry))
        this.entries.add(entry);
    }
  }

  private boolean containsEntry(TabViewEntry entry)
  {
    for (int i = 0; i < this.entries.size(); i++)
      if (((TabViewEntry)this.entries.get(i)).url.equals(entry.url))
        return true;
    return false;
  }

  /**
   * className is a class name and url a URL prefix or regex. There is no duplicate
   * check, and app stays null, so the class is created by reflection.
   */
  public final void addEntry(String className, String url)
  {
    TabViewEntry entry = new TabViewEntry(this);
    entry.implName = className;
    entry.url = url;
    this.entries.add(entry);
  }

  private View createView(Context context, String className)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // The class needs a public (MxActivity, TabEventListener) constructor; the activity is passed
    // as both arguments.
    return (View)context.getClassLoader().loadClass(className).getConstructor(new Class[] { MxActivity.class, TabEventListener.class }).newInstance(new Object[] { this.activity, this.activity });
  }

  /**
   * Uses the first entry, in list order, whose URL is a prefix of url or, read as a regex,
   * matches all of it. Empty input or no match gives the default view. If creation fails, the
   * default is tried again. Null is returned if that also fails, or IllegalArgumentException is
   * thrown in debug mode.
   */
  public final MxBrowserClientView createClientView(String url)
  {
    MxBrowserClientView view;
    try
    {
      if (!TextUtils.isEmpty(url))
      {
        TabViewEntry entry = null;
        for (int j = 0; j < this.entries.size(); j++)
        {
          TabViewEntry candidate = (TabViewEntry)this.entries.get(j);
          // matches() reads the entry URL as a regex over the whole string; an invalid pattern
          // throws and lands in the catch below.
          if ((url.startsWith(candidate.url)) || (url.matches(candidate.url)))
          {
            entry = candidate;
            break;
          }
        }
        if (entry == null)
          return (MxBrowserClientView)createView(this.activity, this.defaultTabView);
        if (entry.app == null)
          return (MxBrowserClientView)createView(this.activity, entry.implName);
        return entry.app.loadClientView(this.activity, this.activity);
      }
      view = (MxBrowserClientView)createView(this.activity, this.defaultTabView);
    }
    catch (Exception e)
    {
      // When the default view itself failed above, it is simply attempted a second time here.
      if (this.defaultTabView != null)
      {
        try
        {
          return (MxBrowserClientView)createView(this.activity, this.defaultTabView);
        }
        catch (Exception e2)
        {
          if (AppConfig.getInstance().debugMode)
            throw new IllegalArgumentException("cant create client view");
          // Only the first exception is printed.
          e.printStackTrace();
        }
      }
      view = null;
    }
    return view;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    String packageName;
    // substring(8) strips the 8-character "package:" prefix, e.g. "package:com.example.app" gives
    // "com.example.app".
    if ((!action.equals(Intent.ACTION_PACKAGE_ADDED)) && (!action.equals(Intent.ACTION_PACKAGE_REMOVED)))
      packageName = null;
    else
      packageName = intent.getDataString().substring(8);
    if (action.equals(Intent.ACTION_PACKAGE_ADDED))
    {
      // Registered only when the extension is found under the MAIN category and is a TabViewApp.
      MxAppExtension extension = AppExtensionManager.getInstance().findExtension(packageName, "com.mx.intent.category.MAIN");
      if ((extension != null) && ((extension instanceof TabViewApp)))
      {
        Log.d("test", "add new main view extension");
        registerTabViewApp((TabViewApp)extension);
      }
    }
    else if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
    {
      // Each pass removes at most the first entry whose app belongs to the removed package, with
      // as many passes as there were entries.
      for (int i = this.entries.size(); i > 0; i--)
      {
        TabViewEntry entry = null;
        for (int j = 0; j < this.entries.size(); j++)
        {
          TabViewEntry candidate = (TabViewEntry)this.entries.get(j);
          // Entries added by addEntry have no app and are never removed here.
          if ((candidate.app != null) && (candidate.app.mAppInfo.packageName.equals(packageName)))
          {
            entry = candidate;
            break;
          }
        }
        if (entry != null)
          this.entries.remove(entry);
      }
    }
  }
}
