/*
 * Wraps one installed extension package: its ApplicationInfo, extension point and component name.
 * A type word's top byte chooses activity, receiver or service, and its lower bits mark custom
 * kinds. Resources are read through a package context, and views and objects are built from the
 * extension's classes through a code context that is created once and kept in mExContext.
 * Launching adds the current tab's url and title; sendIntent then routes the PLUGIN intent by
 * component type, and launchWithIntent records a statistics tap.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.mx.garralia.BrowserTab;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

import java.lang.reflect.Constructor;

public class MxAppExtension
{

    /**
     * The top byte selects the component kind and the low 24 bits carry a CUSTOM_EX value, as
     * sendIntent splits them.
     */
    public final int COMPONENTS_TYPE_MASK = 0xff000000;
    public static final int COM_TYPE_ACTIVITY = 0x1000000;
    public static final int COM_TYPE_RECEIVER = 0x2000000;
    public static final int COM_TYPE_SERVICE = 0x4000000;
    public static final int CUSTOM_EX_COMMON = 65536;
    public static final int CUSTOM_EX_GESTURE_VIEW = 262144;
    public static final int CUSTOM_EX_TAB_VIEW = 131072;
    public final String SHARE_PREFERENCES_NAME = "extension";
    private boolean mActive = false;
    public ApplicationInfo mAppInfo;
    int mExType;
    String mExtensionPoint;
    private Context mContext;
    private Context mExContext;
    String mComponentName;
    /**
     * -1 means genLaunchCommandId has not computed the id yet.
     */
    int commandid;

    public MxAppExtension(Context context)
    {
        // The default type is an activity with no custom bits.
        mExType = COM_TYPE_ACTIVITY;
        mExtensionPoint = null;
        mContext = null;
        mExContext = null;
        mComponentName = null;
        commandid = -1;
        mContext = context;
    }

    public MxAppExtension(Context context, ApplicationInfo applicationinfo, String s)
    {
        mExType = COM_TYPE_ACTIVITY;
        mExtensionPoint = null;
        mContext = null;
        mExContext = null;
        mComponentName = null;
        commandid = -1;
        mContext = context;
        mAppInfo = applicationinfo;
        mExtensionPoint = s;
    }

    public void setExtensionType(int i)
    {
        mExType = i;
    }

    public int getExType()
    {
        return mExType;
    }

    public CharSequence getTitle()
    {
        if(mAppInfo == null)
        {
            throw new IllegalStateException("make sure your extenson has init");
        } else
        {
            CharSequence charsequence = mAppInfo.loadLabel(mContext.getPackageManager());
            // An extension without a label is titled "noname".
            return charsequence != null ? charsequence : "noname";
        }
    }

    public void setActive(boolean flag)
    {
        // The flag is stored under the package name in the "extension" preferences with commit,
        // which writes synchronously, before the in-memory flag changes. mAppInfo must be set.
        mContext.getSharedPreferences("extension", Context.MODE_PRIVATE).edit().putBoolean(mAppInfo.packageName, flag).commit();
        mActive = flag;
    }

    public boolean isActive()
    {
        return mActive;
    }

    public Drawable getAppIcon()
    {
        if(mAppInfo == null)
            throw new IllegalStateException("make sure your extenson has init");
        else
            return mAppInfo.loadIcon(mContext.getPackageManager());
    }

    public Drawable loadDrawable(String name)
    {
        Drawable drawable = null;
        try
        {
            Context localContext = mContext.createPackageContext(mAppInfo.packageName, 
                    3);
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws. Every
            // failure is printed and gives null.
            int resId = localContext.getResources().getIdentifier(name, "drawable", mAppInfo.packageName);
            drawable = localContext.getResources().getDrawable(resId);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return drawable;
    }

    public CharSequence loadString(String name)
    {
        String str = null;
        try
        {
            Context localContext = mContext.createPackageContext(mAppInfo.packageName, 
                    3);
            // Same lookup as loadDrawable, for a string resource; any failure gives null.
            int resId = localContext.getResources().getIdentifier(name, "string", mAppInfo.packageName);
            str = localContext.getResources().getString(resId);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return str;
    }

    public View loadView(String exClassName)
    {
        View view = null;
        try
        {
            // The code context is created on first use and shared with loadObject.
            if(mExContext == null)
                mExContext = createCodeContext(mContext, mAppInfo.packageName);
            // A dot after the first character marks a class name, which is built through its
            // (Context) constructor. Otherwise the name is a layout in the extension. Example:
            // "com.x.V" loads a class, while "gesture" inflates layout gesture.
            if(exClassName.indexOf('.') > 0)
            {
                Class target = mExContext.getClassLoader().loadClass(exClassName);
                Constructor c = target.getConstructor(Context.class);
                view = (View)c.newInstance(mExContext);
            } else
            {
                int layoutId = mExContext.getResources().getIdentifier(exClassName, "layout", mExContext.getPackageName());
                view = View.inflate(mExContext, layoutId, null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }

    public Object loadObject(String clsName)
    {
        Class target = null;
        Object obj = null;
        try
        {
            if(mExContext == null)
                mExContext = createCodeContext(mContext, mAppInfo.packageName);
            // Names without a dot after the first character are rejected through the catch below.
            if(clsName.indexOf('.') > 0)
            {
                target = mExContext.getClassLoader().loadClass(clsName);
                Constructor c = target.getConstructor(Context.class);
                obj = c.newInstance(mExContext);
            } else
            {
                throw new IllegalStateException((new StringBuilder("invalid class name :")).append(clsName).toString());
            }
        } catch (Exception e)
        {
            try
            {
                // When loading or the Context constructor fails, a no-argument constructor of the
                // loaded class is tried. If that fails too, the result stays null.
                obj = target.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * The package's context with its code, whose classes then run in the browser. Only a package
     * signed with the browser's own key gets one; any other throws SecurityException.
     */
    static Context createCodeContext(Context host, String packageName) throws PackageManager.NameNotFoundException
    {
        // checkSignatures compares the host package with the extension's. Any result other than
        // SIGNATURE_MATCH, including that for an unknown package, is refused.
        if(host.getPackageManager().checkSignatures(host.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH)
            throw new SecurityException((new StringBuilder("extension not signed as the browser: ")).append(packageName).toString());
        return host.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }

    public Drawable loadMenuIcon()
    {
        // Example: point com.mx.intent.category.MAIN gives ex_main_icon. A point without a dot
        // uses its whole name in lower case.
        String iconName = (new StringBuilder("ex_")).append(mExtensionPoint.substring(mExtensionPoint.lastIndexOf('.') + 1).toLowerCase()).append("_icon").toString();
        return loadDrawable(iconName);
    }

    public CharSequence loadMenuText()
    {
        // Same naming as loadMenuIcon, with the _text suffix.
        String resId = (new StringBuilder("ex_")).append(mExtensionPoint.substring(mExtensionPoint.lastIndexOf('.') + 1).toLowerCase()).append("_text").toString();
        return loadString(resId);
    }

    public int getVersionCode()
    {
        if(mAppInfo != null)
            try
            {
                // -1 is returned when mAppInfo is null or the
                // package is not found.
                PackageInfo packageinfo = mContext.getPackageManager().getPackageInfo(mAppInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if(packageinfo != null)
                    return packageinfo.versionCode;
            }
            catch(PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
            }
        return -1;
    }

    public String getExtensionPointName()
    {
        return mExtensionPoint;
    }

    public int genLaunchCommandId()
    {
        if(commandid == -1)
            commandid = mAppInfo.packageName.hashCode() + mExtensionPoint.hashCode() + mExType;
        return commandid;
    }

    public Context getHostContext()
    {
        return mContext;
    }

    public void setHostContext(Context context)
    {
        mContext = context;
    }

    public Context getExContext()
    {
        return mExContext;
    }

    public void setExContext(Context context)
    {
        mExContext = context;
    }

    public void launch(MxActivity mxactivity)
    {
        launch(mxactivity, new Intent());
    }

    public void launch(MxActivity mxactivity, Intent intent)
    {
        // When the current client is a browser tab, its summary and title go to the extension as
        // "url" and "title", unless the intent already names a "url" (a link's or an image's).
        ClientCallback current = mxactivity.getPageManager().getCurrentTab();
        if(current instanceof BrowserTab && !intent.hasExtra("url"))
        {
            BrowserTab browsertab = (BrowserTab)current;
            intent.putExtra("url", browsertab.getSummary());
            intent.putExtra("title", browsertab.getTitle());
        }
        // The extras are added before launchWithIntent, so subclasses that override it get them
        // too.
        launchWithIntent(mxactivity, intent);
    }

    Drawable loadLaunchExButtonDrawable()
    {
        String iconName = (new StringBuilder("ex_")).append(mExtensionPoint.substring(mExtensionPoint.lastIndexOf('.') + 1).toLowerCase()).append("_btn").toString();
        return loadDrawable(iconName);
    }

    public View createLaunchButton(Context context, Intent intent)
    {
        // Uses a button supplied by the extension's MainEx object when there is one, else a plain
        // ImageButton. Either way a click launches with the given intent.
        View btn = createPadingIntentButton(context, intent);
        if(btn == null)
            btn = new ImageButton(context);
        btn.setOnClickListener(new LaunchExtensionClickListener(this, context, intent));
        return btn;
    }

    private View createPadingIntentButton(Context context, Intent intent)
    {
        View view = null;
        try
        {
            String className = mComponentName;
            // Example: "com.a.Ex" becomes "com.a.Ex.MainEx", while a name that already contains
            // ".MainEx" is kept. mComponentName must be non-null.
            if(className.indexOf(".MainEx") < 0)
                className = (new StringBuilder(String.valueOf(className))).append(".MainEx").toString();
            Object mainex = loadObject(className);
            if(mainex != null)
            {
                Object args[] = {
                    mExContext, intent
                };
                Class types[] = {
                    Context.class, Intent.class
                };
                // Calls the extension's createPadingIntentButton(Context, Intent) by reflection,
                // passing the extension's code context. A ReflectionException leaves the result
                // null.
                view = (View)ReflectionUtil.invokeMethod(mainex, "createPadingIntentButton", 
                        types, args);
            }
        } catch (ReflectionException e)
        {
            e.printStackTrace();
        }
        return view;
    }

    protected void launchWithIntent(Context hostContext, Intent intent)
    {
        sendIntent(hostContext, intent);
        int appid = -1;
        // The statistics app id is looked up by package name and stays -1 when that package has no
        // entry.
        if(StatisticsManager.getInstance().getAppIds().get(mAppInfo.packageName) != null)
        {
            appid = ((Integer)StatisticsManager.getInstance().getAppIds().get(mAppInfo.packageName)).intValue();
        }
        StatisticsManager.getInstance().recordUiTap(12, appid);
    }

    protected void sendIntent(Context hostContext, Intent intent)
    {
        // Every type gets the PLUGIN action. For the activity type, a tab-view custom kind skips
        // the category and explicit component, so that activity resolves by action alone. Example:
        // mExType 0x1020000 is an activity of tab-view kind.
        intent.setAction("com.mx.intent.action.PLUGIN");
        if((mExType & COMPONENTS_TYPE_MASK) == COM_TYPE_ACTIVITY)
        {
            if((mExType & 0xffffff) != CUSTOM_EX_TAB_VIEW)
            {
                intent.addCategory(mExtensionPoint);
                intent.setClassName(mAppInfo.packageName, mComponentName);
            }
            // Activity launches use the caller's context; broadcasts and services below use
            // mContext.
            hostContext.startActivity(intent);
        } else
        if((mExType & COMPONENTS_TYPE_MASK) == COM_TYPE_RECEIVER)
        {
            intent.addCategory(mExtensionPoint);
            intent.setClassName(mAppInfo.packageName, mComponentName);
            mContext.sendBroadcast(intent);
        } else
        if((mExType & COMPONENTS_TYPE_MASK) == COM_TYPE_SERVICE)
        {
            intent.addCategory(mExtensionPoint);
            intent.setClassName(mAppInfo.packageName, mComponentName);
            mContext.startService(intent);
        } else
        {
            // Types whose top byte matches no kind, such as 0 or combined bits like 0x3000000, are
            // rejected.
            throw new IllegalStateException("extenson type is not we expected,can't send intent to me");
        }
    }
}
