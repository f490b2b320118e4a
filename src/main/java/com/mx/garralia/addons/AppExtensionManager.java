/*
 * Keeps one shared registry of plug-in apps. init asks the package manager for activities,
 * receivers and services that answer the PLUGIN action under each known category. Each match is
 * wrapped as an MxAppExtension, and the subclass comes from a map keyed by package, kind or point.
 * Fake entries offer known plug-ins in menus until a real one is present. Menus are filled per
 * extension point with command ids, and the launch methods find extensions by those ids. Package
 * install and remove broadcasts make the whole registry rebuild through init.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.ToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppExtensionManager
    implements BroadcastListener
{

    /**
     * Private, so the single instance comes from getInstance; context stays null until init
     * supplies one.
     */
    private AppExtensionManager()
    {
        extensions = new ArrayList();
        fakeExtensions = new ArrayList();
        context = null;
        extensionClassNames = new HashMap();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; lookups
     * find nothing until init has run.
     */
    public static AppExtensionManager getInstance()
    {
        if(instance == null)
            instance = new AppExtensionManager();
        return instance;
    }

    /**
     * Clears the extension lists and the class-name map, then refills them.
     */
    public final void init(Context context1)
    {
        // Clearing first means a repeat call, as onReceive makes on every package change, rebuilds
        // the registry instead of appending to it.
        extensions.clear();
        context = context1;
        extensionClassNames.clear();
        fakeExtensions.clear();
        // Read later, which ReadLaterApp serves, is offered in the tab menu until it is installed.
        // A fake takes its text from this app (ex_c_menu_tab_text), so a point has one fake.
        FakeAppExtension fakeappextension = new FakeAppExtension(context1);
        fakeappextension.mExtensionPoint = "com.mx.intent.category.C_MENU_TAB";
        fakeappextension.mComponentName = "com.mx.app.readlater";
        fakeExtensions.add(fakeappextension);
        // Values are fully qualified class names that createExtension loads. The key "131072" is
        // matched against the decimal text of an extension's kind, not against a package name.
        extensionClassNames.put("com.mx.app.autorefresh", "com.mx.garralia.addons.AutoRefreshApp");
        extensionClassNames.put("com.mx.app.websnapshot", "com.mx.garralia.addons.WebShotApp");
        extensionClassNames.put("com.mx.app.simplescreenshot", "com.mx.garralia.addons.ScreenshotApp");
        extensionClassNames.put("com.mx.app.gmarks", "com.mx.garralia.addons.GmarksApp");
        extensionClassNames.put("com.mx.app.gesture", "com.mx.garralia.addons.GestureViewApp");
        extensionClassNames.put("com.mx.app.mxrss", "com.mx.garralia.addons.RssReaderApp");
        extensionClassNames.put("com.mx.app.quicktoolbar", "com.mx.garralia.addons.QuickToolbarApp");
        extensionClassNames.put("com.mx.app.gobackgesture", "com.mx.garralia.addons.SimpleGoBackGestureApp");
        extensionClassNames.put("com.mx.app.readlater", "com.mx.garralia.addons.ReadLaterApp");
        extensionClassNames.put("131072", "com.mx.garralia.addons.TabViewApp");
        // Each category is queried for activities, receivers and services in turn, so the registry
        // is ordered by category and then by component type.
        queryExtensions("com.mx.intent.category.C_MENU_LINK");
        queryExtensions("com.mx.intent.category.C_MENU_TAB");
        queryExtensions("com.mx.intent.category.M_MENU");
        queryExtensions("com.mx.intent.category.MAIN");
        queryExtensions("com.mx.intent.category.C_MENU_ADDR_FUNCTION");
        queryExtensions("com.mx.intent.category.C_MENU_BLANK");
        queryExtensions("com.mx.intent.category.C_MENU_IMAGE");
        queryExtensions("com.mx.intent.category.DEFAULT");
        queryExtensions("com.mx.intent.category.DOWNLOAD_ITEM");
        // Package broadcasts carry a package: data URI, so the filter needs that data scheme or it
        // would match none of them.
        IntentFilter intentfilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter.addDataScheme("package");
        // Registration goes through ReceiverOwner with this as the listener; release removes it.
        ReceiverOwner.getInstance().registerReceiver(intentfilter, this);
    }

    /**
     * The class is looked up by package name, then by the decimal kind, then by the extension
     * point. With no match, a plain MxAppExtension is built. A mapped class needs a public constructor
     * taking a Context.
     */
    private MxAppExtension createExtension(ResolveInfo resolveinfo, int kind, String extensionPoint)
    {
        // A service's ResolveInfo holds its component in serviceInfo, an activity's or a receiver's in activityInfo.
        ComponentInfo componentinfo = resolveinfo.activityInfo != null ? resolveinfo.activityInfo : resolveinfo.serviceInfo;
        // Lookup order: a package such as com.mx.app.gmarks picks GmarksApp whatever its kind.
        // Failing that, the kind's decimal text is tried, such as "131072" for TabViewApp, and
        // then the extension point.
        String className = (String)extensionClassNames.get(componentinfo.applicationInfo.packageName);
        if(className == null)
            className = (String)extensionClassNames.get((new StringBuilder()).append(kind).toString());
        if(className == null)
            className = (String)extensionClassNames.get(extensionPoint);
        MxAppExtension extension;
        if(className == null)
        {
            extension = new MxAppExtension(context);
        } else
        {
            try
            {
                // The mapped class is loaded through the app's class loader and built with its
                // (Context) constructor; a missing class, a missing constructor or a throw inside
                // it all end in the catch.
                extension = (MxAppExtension)context.getClassLoader().loadClass(className).getConstructor(new Class[] {
                    Context.class
                }).newInstance(new Object[] {
                    context
                });
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                extension = null;
            }
        }
        // These fields are set only after construction, so a subclass constructor cannot read
        // them.
        extension.mExType = kind;
        extension.mExtensionPoint = extensionPoint;
        extension.mAppInfo = componentinfo.applicationInfo;
        extension.mComponentName = componentinfo.name;
        return extension;
    }

    /**
     * Wraps receiver or service matches. These get no meta-data kind, so the type value alone
     * drives both the map lookup and mExType.
     */
    private void addExtensionsFromList(List list, String s, int i)
    {
        for(int j = 0; j < list.size(); j++)
        {
            ResolveInfo resolveinfo = (ResolveInfo)list.get(j);
            if(resolveinfo != null)
            {
                // The class lookup sees the low 24 bits of i, then mExType is replaced with the
                // full i.
                MxAppExtension mxappextension = createExtension(resolveinfo, 0xffffff & i, s);
                mxappextension.mExType = i;
                addExtension(mxappextension);
            }
        }

    }

    /**
     * Builds the extensions for one category: first activities, with a kind chosen from their
     * app's meta-data, then receivers and then services.
     */
    private void queryExtensions(String s)
    {
        List list = queryResolveInfos(s, MxAppExtension.COM_TYPE_ACTIVITY);
        for(int i = 0; i < list.size(); i++)
        {
            ResolveInfo resolveinfo = (ResolveInfo)list.get(i);
            int j = 0;
            // Meta-data is read from the application, not the activity, so every component of one
            // app gets the same kind choice.
            ApplicationInfo applicationinfo = resolveinfo.activityInfo.applicationInfo;
            if(applicationinfo.metaData != null)
            {
                // Checks run in order and the first hit wins: custom_ex beats main_view_ex.
                // main_view_ex counts only under MAIN, and gesture_view_ex counts only under
                // GESTURE.
                if(applicationinfo.metaData.getString("custom_ex") != null)
                    j = MxAppExtension.CUSTOM_EX_COMMON;
                else
                if(applicationinfo.metaData.getString("main_view_ex") != null && s.equals("com.mx.intent.category.MAIN"))
                {
                    // com.mx.app.missedcalls keeps kind 0 even though it declares main_view_ex.
                    if(applicationinfo.packageName.equals("com.mx.app.missedcalls"))
                        j = 0;
                    else
                        j = MxAppExtension.CUSTOM_EX_TAB_VIEW;
                } else
                if(applicationinfo.metaData.getString("gesture_view_ex") != null && s.equals("com.mx.intent.category.GESTURE"))
                    j = MxAppExtension.CUSTOM_EX_GESTURE_VIEW;
            }
            // High byte marks the component type, the low 24 bits the extension kind
            j |= MxAppExtension.COM_TYPE_ACTIVITY;
            // The class lookup gets only the low 24 bits, but mExType then keeps the full value of
            // j.
            MxAppExtension mxappextension = createExtension(resolveinfo, j & 0xffffff, s);
            mxappextension.mExType = j;
            addExtension(mxappextension);
        }

        addExtensionsFromList(queryResolveInfos(s, MxAppExtension.COM_TYPE_RECEIVER), s, MxAppExtension.COM_TYPE_RECEIVER);
        addExtensionsFromList(queryResolveInfos(s, MxAppExtension.COM_TYPE_SERVICE), s, MxAppExtension.COM_TYPE_SERVICE);
    }

    private void addExtension(MxAppExtension mxappextension)
    {
        if(!extensions.contains(mxappextension))
            extensions.add(mxappextension);
    }

    /**
     * GET_META_DATA fills the metaData that queryExtensions reads. Types other
     * than these throw IllegalArgumentException.
     */
    private List queryResolveInfos(String s, int i)
    {
        // CUSTOM_EX_COMMON and CUSTOM_EX_TAB_VIEW are accepted as activity queries as well.
        if(i == MxAppExtension.COM_TYPE_ACTIVITY || i == MxAppExtension.CUSTOM_EX_COMMON || i == MxAppExtension.CUSTOM_EX_TAB_VIEW)
        {
            // All three queries use the same PLUGIN action plus the category; they differ only in
            // which component kind the package manager searches.
            Intent intent = new Intent("com.mx.intent.action.PLUGIN");
            intent.addCategory(s);
            return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        }
        if(i == MxAppExtension.COM_TYPE_RECEIVER)
        {
            Intent intent1 = new Intent("com.mx.intent.action.PLUGIN");
            intent1.addCategory(s);
            return context.getPackageManager().queryBroadcastReceivers(intent1, PackageManager.GET_META_DATA);
        }
        if(i == MxAppExtension.COM_TYPE_SERVICE)
        {
            Intent intent2 = new Intent("com.mx.intent.action.PLUGIN");
            intent2.addCategory(s);
            return context.getPackageManager().queryIntentServices(intent2, PackageManager.GET_META_DATA);
        } else
        {
            throw new IllegalArgumentException((new StringBuilder("invalid extension type:")).append(i).toString());
        }
    }

    /**
     * Looks up the extension of package s at point s1, falling back to fakes.
     */
    public final MxAppExtension findExtension(String s, String s1)
    {
        return findExtensionMatching(s, s1, true);
    }

    /**
     * With a point, this matches point plus package name, ignoring case; with a null point, it
     * matches the exact package name. Real extensions are searched first. Fakes are searched only
     * when flag is set, and their component name stands where the package name would be.
     */
    private MxAppExtension findExtensionMatching(String s, String s1, boolean flag)
    {
        for(int i = 0; i < extensions.size(); i++)
        {
            MxAppExtension mxappextension = (MxAppExtension)extensions.get(i);
            if(s1 != null && s1.equals(mxappextension.mExtensionPoint) && s != null && s.equalsIgnoreCase(mxappextension.mAppInfo.packageName) || s1 == null && s.equals(mxappextension.mAppInfo.packageName))
                return mxappextension;
        }

        // addAllMenuItems passes false, so a fake is checked only against real extensions and
        // never against itself.
        if(flag)
        {
            for(int j = 0; j < fakeExtensions.size(); j++)
            {
                FakeAppExtension fakeappextension = (FakeAppExtension)fakeExtensions.get(j);
                if(s1 != null && s1.equals(fakeappextension.mExtensionPoint) && s != null && s.equalsIgnoreCase(fakeappextension.mComponentName) || s1 == null && s.equals(fakeappextension.mComponentName))
                    return fakeappextension;
            }

        }
        return null;
    }

    /**
     * Returns a new list of the real extensions at point s, in registry order; fakes are never
     * included.
     */
    public final ArrayList getExtensionsByPoint(String s)
    {
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < extensions.size(); i++)
        {
            MxAppExtension mxappextension = (MxAppExtension)extensions.get(i);
            if(mxappextension.mExtensionPoint.equals(s))
                arraylist.add(mxappextension);
        }

        return arraylist;
    }

    /**
     * Lookup by exact package name alone, searching real extensions first and then fakes.
     */
    public final MxAppExtension findExtensionByName(String s)
    {
        return findExtensionMatching(s, null, true);
    }

    /**
     * Adds a toolbar item, keyed by its launch command id, for each real extension whose point
     * name equals s. Entries with empty menu text are left out, and fakes are not added here.
     */
    public final void addMenuItems(ToolBar toolbar, String s)
    {
        for(int i = 0; i < extensions.size(); i++)
        {
            MxAppExtension mxappextension = (MxAppExtension)extensions.get(i);
            if(mxappextension.getExtensionPointName().equals(s))
            {
                CharSequence charsequence = mxappextension.loadMenuText();
                Drawable drawable = mxappextension.loadMenuIcon();
                if(!TextUtils.isEmpty(charsequence))
                    toolbar.addItem(charsequence, drawable, mxappextension.genLaunchCommandId());
            }
        }

    }

    public final void addAllMenuItems(ToolBar toolbar, String s)
    {
        for(int i = 0; i < extensions.size(); i++)
        {
            MxAppExtension mxappextension = (MxAppExtension)extensions.get(i);
            if(mxappextension.getExtensionPointName().equals(s))
            {
                CharSequence charsequence = mxappextension.loadMenuText();
                Drawable drawable = mxappextension.loadMenuIcon();
                if(!TextUtils.isEmpty(charsequence))
                    toolbar.addItem(charsequence, drawable, mxappextension.genLaunchCommandId());
            }
        }

        // A fake is shown only if no real extension at the same point has its component name as
        // its package. For example, once com.mx.app.readlater answers C_MENU_TAB, the readlater
        // fake is skipped.
        for(int j = 0; j < fakeExtensions.size(); j++)
        {
            FakeAppExtension fakeappextension = (FakeAppExtension)fakeExtensions.get(j);
            Log.i("test", (new StringBuilder("fake comp name:")).append(fakeappextension.mComponentName).toString());
            if(fakeappextension.mExtensionPoint.equals(s) && findExtensionMatching(fakeappextension.mComponentName, s, false) == null)
            {
                CharSequence charsequence1 = fakeappextension.loadMenuText();
                Drawable drawable1 = fakeappextension.loadMenuIcon();
                if(!TextUtils.isEmpty(charsequence1))
                    toolbar.addItem(charsequence1, drawable1, fakeappextension.genLaunchCommandId());
            }
        }

    }

    /**
     * Returns the live list, not a copy, which init later clears and refills.
     */
    public final ArrayList getExtensions()
    {
        return extensions;
    }

    /**
     * Handles a toolbar command id: the first real extension with that commandid launches,
     * otherwise the first matching fake does. An unknown id does nothing.
     */
    public final void launchExtension(MxActivity mxactivity, int i)
    {
        for(int j = 0; j < extensions.size(); j++)
        {
            MxAppExtension mxappextension1 = (MxAppExtension)extensions.get(j);
            if(mxappextension1.commandid == i)
            {
                mxappextension1.launch(mxactivity);
                return;
            }
        }

        for(int k = 0; k < fakeExtensions.size(); k++)
        {
            FakeAppExtension fakeappextension = (FakeAppExtension)fakeExtensions.get(k);
            if(fakeappextension.commandid == i)
            {
                fakeappextension.launch(mxactivity);
                return;
            }
        }

    }

    /**
     * Same search order as launchExtension, but the given intent is passed on to launch.
     */
    public final void launchExtensionWithIntent(MxActivity mxactivity, int i, Intent intent)
    {
        for(int j = 0; j < extensions.size(); j++)
        {
            MxAppExtension mxappextension1 = (MxAppExtension)extensions.get(j);
            if(mxappextension1.commandid == i)
            {
                mxappextension1.launch(mxactivity, intent);
                return;
            }
        }

        for(int k = 0; k < fakeExtensions.size(); k++)
        {
            FakeAppExtension fakeappextension = (FakeAppExtension)fakeExtensions.get(k);
            if(fakeappextension.commandid == i)
            {
                fakeappextension.launch(mxactivity, intent);
                return;
            }
        }

    }

    /**
     * Undoes init when the browser closes: package changes are no longer followed and the
     * registry is emptied.
     */
    public final void release(Context context1)
    {
        // fakeExtensions and context are kept; a later init clears and replaces both.
        ReceiverOwner.getInstance().unregister(this);
        extensions.clear();
        extensionClassNames.clear();
    }

    @Override
    public final void onReceive(Context context1, Intent intent)
    {
        // Any install or removal rebuilds the whole registry, using the context saved by the last
        // init rather than the one passed in here.
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
            init(context);
    }

    private static AppExtensionManager instance = null;
    /**
     * Real plug-ins from the package queries, with no two equal entries, ordered by category and
     * then component type.
     */
    private ArrayList extensions;
    /**
     * Menu entries for known plug-ins, searched after the real extensions in each lookup.
     */
    private ArrayList fakeExtensions;
    /**
     * Context from the last init, used for package queries, class loading and building extensions.
     */
    private Context context;
    /**
     * Maps a package name, a decimal kind or an extension point to an MxAppExtension subclass
     * name.
     */
    private HashMap extensionClassNames;

}
