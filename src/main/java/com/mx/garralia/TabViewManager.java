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
  public final void init(MxBrowserActivity paramMxBrowserActivity)
  {
    this.activity = paramMxBrowserActivity;
    this.entries = new ArrayList();
    IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry package: URIs, and the filter needs this scheme to match them.
    localIntentFilter.addDataScheme("package");
    ReceiverOwner.getInstance().registerReceiver(localIntentFilter, this);
    loadTabViewApps();
  }

  public final void setDefaultTabView(String paramString)
  {
    this.defaultTabView = paramString;
  }

  private void loadTabViewApps()
  {
    List localList = AppExtensionManager.getInstance().getExtensions();
    // 0x20000 equals 131072, so this tests that bit; only extensions with it set are cast to
    // TabViewApp.
    for (int i = 0; i < localList.size(); i++)
      if ((0x20000 & ((MxAppExtension)localList.get(i)).getExType()) == 131072)
        registerTabViewApp((TabViewApp)localList.get(i));
  }

  private void registerTabViewApp(TabViewApp paramTabViewApp)
  {
    String str = paramTabViewApp.getTabViewImpl();
    if (!TextUtils.isEmpty(str))
    {
      TabViewEntry localTabViewEntry = new TabViewEntry(this);
      localTabViewEntry.implName = str;
      localTabViewEntry.url = ("mx://" + paramTabViewApp.mAppInfo.packageName + "/" + str);
      localTabViewEntry.app = paramTabViewApp;
      // Skips entries with a URL already present, so a reinstalled package is not added twice.
      if (!containsEntry(localTabViewEntry))
        this.entries.add(localTabViewEntry);
    }
  }

  private boolean containsEntry(TabViewEntry paramTabViewEntry)
  {
    for (int i = 0; i < this.entries.size(); i++)
      if (((TabViewEntry)this.entries.get(i)).url.equals(paramTabViewEntry.url))
        return true;
    return false;
  }

  /**
   * paramString1 is a class name and paramString2 a URL prefix or regex. There is no duplicate
   * check, and app stays null, so the class is created by reflection.
   */
  public final void addEntry(String paramString1, String paramString2)
  {
    TabViewEntry localTabViewEntry = new TabViewEntry(this);
    localTabViewEntry.implName = paramString1;
    localTabViewEntry.url = paramString2;
    this.entries.add(localTabViewEntry);
  }

  private View createView(Context paramContext, String paramString)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // The class needs a public (MxActivity, TabEventListener) constructor; the activity is passed
    // as both arguments.
    return (View)paramContext.getClassLoader().loadClass(paramString).getConstructor(new Class[] { MxActivity.class, TabEventListener.class }).newInstance(new Object[] { this.activity, this.activity });
  }

  /**
   * Uses the first entry, in list order, whose URL is a prefix of paramString or, read as a regex,
   * matches all of it. Empty input or no match gives the default view. If creation fails, the
   * default is tried again. Null is returned if that also fails, or IllegalArgumentException is
   * thrown in debug mode.
   */
  public final MxBrowserClientView createClientView(String paramString)
  {
    MxBrowserClientView localMxBrowserClientView;
    try
    {
      if (!TextUtils.isEmpty(paramString))
      {
        TabViewEntry localTabViewEntry = null;
        for (int j = 0; j < this.entries.size(); j++)
        {
          TabViewEntry localTabViewEntry1 = (TabViewEntry)this.entries.get(j);
          // matches() reads the entry URL as a regex over the whole string; an invalid pattern
          // throws and lands in the catch below.
          if ((paramString.startsWith(localTabViewEntry1.url)) || (paramString.matches(localTabViewEntry1.url)))
          {
            localTabViewEntry = localTabViewEntry1;
            break;
          }
        }
        if (localTabViewEntry == null)
          return (MxBrowserClientView)createView(this.activity, this.defaultTabView);
        if (localTabViewEntry.app == null)
          return (MxBrowserClientView)createView(this.activity, localTabViewEntry.implName);
        return localTabViewEntry.app.loadClientView(this.activity, this.activity);
      }
      localMxBrowserClientView = (MxBrowserClientView)createView(this.activity, this.defaultTabView);
    }
    catch (Exception localException)
    {
      // When the default view itself failed above, it is simply attempted a second time here.
      if (this.defaultTabView != null)
      {
        try
        {
          return (MxBrowserClientView)createView(this.activity, this.defaultTabView);
        }
        catch (Exception localException1)
        {
          if (AppConfig.getInstance().debugMode)
            throw new IllegalArgumentException("cant create client view");
          // Only the first exception is printed.
          localException.printStackTrace();
        }
      }
      localMxBrowserClientView = null;
    }
    return localMxBrowserClientView;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = paramIntent.getAction();
    String str4;
    // substring(8) strips the 8-character "package:" prefix, e.g. "package:com.example.app" gives
    // "com.example.app".
    if ((!str1.equals(Intent.ACTION_PACKAGE_ADDED)) && (!str1.equals(Intent.ACTION_PACKAGE_REMOVED)))
      str4 = null;
    else
      str4 = paramIntent.getDataString().substring(8);
    if (str1.equals(Intent.ACTION_PACKAGE_ADDED))
    {
      // Registered only when the extension is found under the MAIN category and is a TabViewApp.
      MxAppExtension localMxAppExtension = AppExtensionManager.getInstance().findExtension(str4, "com.mx.intent.category.MAIN");
      if ((localMxAppExtension != null) && ((localMxAppExtension instanceof TabViewApp)))
      {
        Log.d("test", "add new main view extension");
        registerTabViewApp((TabViewApp)localMxAppExtension);
      }
    }
    else if (str1.equals(Intent.ACTION_PACKAGE_REMOVED))
    {
      // Each pass removes at most the first entry whose app belongs to the removed package, with
      // as many passes as there were entries.
      for (int i = this.entries.size(); i > 0; i--)
      {
        TabViewEntry localTabViewEntry = null;
        for (int j = 0; j < this.entries.size(); j++)
        {
          TabViewEntry localTabViewEntry1 = (TabViewEntry)this.entries.get(j);
          // Entries added by addEntry have no app and are never removed here.
          if ((localTabViewEntry1.app != null) && (localTabViewEntry1.app.mAppInfo.packageName.equals(str4)))
          {
            localTabViewEntry = localTabViewEntry1;
            break;
          }
        }
        if (localTabViewEntry != null)
          this.entries.remove(localTabViewEntry);
      }
    }
  }
}
