/*
 * Keeps process start-up light: onCreate only sets up cookies and a heap target. The full set of
 * singletons is initialized later in initApplication, which runs its steps in a fixed order once
 * per process, then applies the settings and broadcasts BROWSER_START. onTerminate closes all
 * databases and unregisters receivers.
 */
package com.mx.garralia;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.mx.melberio.AccountManager;
import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.bookmark.BookmarkManager;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.task.TaskBuilder;
import com.mx.braretro.DatabaseManager;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.braretro.TaskManager;
import com.mx.calnovan.AppInitializer;

public class MxBrowser extends Application
{
    /**
     * Set true only after every step has finished. If any step throws, the next call runs them all
     * again.
     */
    private boolean initialized = false;
    
    public void onCreate()
    {
        AppInitializer.init();
       
        // Sets the target heap utilization to 0.75.
        dalvik.system.VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
      
        initialized = false;
        // CookieSyncManager must exist before CookieManager is used on the platforms that have it.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeExpiredCookie();
        
        Log.i("browser","==============  start create application ================");
    }
    
    public final void initApplication()
    {
        if(!initialized)
        {
            Log.i("browser","==============  start init application ================");
            TaskBuilder builder=new TaskBuilder();
            // Task, preference and config managers come first. AccountManager is initialized
            // before BrowserDatabase, the same order that BrowserProvider.onCreate uses.
            TaskManager.getInstance().init(this,builder);
            PreferenceManager2.getInstance().init(this);
            AppConfig.getInstance().init(this);
            ReceiverOwner.getInstance().init(this);
            AppExtensionManager.getInstance().init(this);
            ConnectivityMonitor.getInstance(this);
            WebView.enablePlatformNotifications();                  
            AccountManager.getInstance().init(this, "mxbrowser_default.db", "mxbrowser_", "mxa");
            BrowserDatabase.getInstance().init(this);
            SkinResource.getInstance().setContext(this);
            BookmarkManager.getInstance(this).load();
            ResourceManager.getInstance().register(this);
            // This download comes after AppConfig and ResourceManager are both set up.
            ResourceManager.getInstance().downloadResource(AppConfig.configUrl, true);
            StatisticsManager.getInstance().setContext(this);
            TipToastManager.getInstance().init(this);
            
            // Runs only after every manager above is initialized.
            PreferenceManager2.getInstance().applySettings();
            
            Intent intent = new Intent("com.mx.garralia.BROWSER_START");
            // The broadcast is sent before initialized becomes true.
            ReceiverOwner.getInstance().broadcast(intent);
            
            initialized = true;
           
        }
     
    }
    
    public void onTerminate()
    {
        super.onTerminate();
        BrowserDatabase.getInstance();
        DatabaseManager.getInstance().closeAll();
        ReceiverOwner.getInstance().unregisterAll();
    }
    
    
}
