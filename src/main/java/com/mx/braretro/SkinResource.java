/*
 * Resolves drawables, colours, dimensions, strings and animations from the skin package named in
 * the "skin" shared preferences. Each lookup turns that name into a package context and maps the
 * app's resource id into the package by entry and type name. When the skin lacks the resource it
 * falls back to the app's own. Packages that cannot be opened are remembered, so later lookups go
 * straight to the app context. setContext must be called before any lookup, since every path reads
 * this.context.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.calnovan.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class SkinResource {

    private static SkinResource instance = null;

    private Context context;

    /**
     * Package names for which createPackageContext failed. No name is added twice, and
     * removeMissingPackage takes one out so the next lookup tries that package again.
     */
    private List missingPackages = new ArrayList();

    private SkinResource() {
    }

    public static SkinResource getInstance() {
        if (instance == null) {
            instance = new SkinResource();
        }
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void removeMissingPackage(String resourcePackage) {
        Iterator iter = this.missingPackages.iterator();
        while (iter.hasNext()) {
            String missPackgeName = (String)iter.next();
            if (missPackgeName.equals(resourcePackage)) {
                iter.remove();
            }
        }
    }

    public final boolean isMissingPackage(String resourcePackage) {
        boolean missing = false;
        Iterator iter = this.missingPackages.iterator();
        while (iter.hasNext()) {
            String missPackgeName = (String)iter.next();
            if (missPackgeName.equals(resourcePackage)) {
                missing = true;
                break;
            }
        }
        return missing;
    }

    /**
     * Returns the app context for the app's own package or for a package already marked missing.
     * Otherwise it opens the package with its code included and CONTEXT_IGNORE_SECURITY set; on
     * NameNotFoundException it marks the package missing and returns the app context.
     */
    private Context getSkinContext(String resourcePackage) {
        Context skinContext = null;
        if (resourcePackage.equals(this.context.getPackageName())) {
            skinContext = this.context;
        } else {
            try {
                if (isMissingPackage(resourcePackage)) {
                    Logger.warn("SkinResource", "not found packatge:" + resourcePackage
                        + "use defualt package");
                    skinContext = this.context;
                } else {
                    skinContext = this.context.createPackageContext(resourcePackage,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                }

            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn("SkinResource", "not found packatge:" + resourcePackage);
                if (!isMissingPackage(resourcePackage)) {
                    this.missingPackages.add(resourcePackage);
                }
                skinContext = this.context;
            }
        }
        return skinContext;
    }

    public final int getDefaultBackgroundId() {
        String skinName = getSkinPreference("default_skin_name");
        Context skinContext = getSkinContext(skinName);
        int id = translateResourceId(skinContext, R.drawable.list_bg);
        return id;
    }

    public final Resources getDefaultResources() {
        String skinName = getSkinPreference("default_skin_name");
        Context skinContext = getSkinContext(skinName);
        return skinContext.getResources();
    }

    /**
     * Resource ids differ between packages, so for a foreign context the id is mapped by name: the
     * app's list_bg drawable becomes drawable/list_bg in the skin package. getIdentifier returns 0
     * when the skin has no such entry, and callers treat that as a miss.
     */
    private int translateResourceId(Context resourceContext, int id) {
        int realID;
        if (resourceContext != this.context) {
            String idName = this.context.getResources().getResourceEntryName(id);
            String typeName = this.context.getResources().getResourceTypeName(id);
            realID = resourceContext.getResources().getIdentifier(idName, typeName,
                resourceContext.getPackageName());
        } else {
            realID = id;
        }
        return realID;
    }

    public final String getSkinName(String skinName) {
        Context skinContext = getSkinContext(skinName);
        int id = translateResourceId(skinContext, R.string.skin_name);
        // A skin without a skin_name string falls back to the app's own value.
        if (id <= 0) {
            Logger.warn("SkinResource", "not found resource id in package:" + skinName
                + "use default context");
            return this.context.getString(R.string.skin_name);
        }
        return skinContext.getString(id);
    }

    public final Drawable getDefaultDrawable(int id) {
        String skinName = getSkinPreference("default_skin_name");
        Drawable rawDrawable = getSkinDrawable(skinName, id);
        // When the drawableFilterEnabled preference flag is set, the drawable passes through
        // BrowserUtil.filterDrawable before it is returned.
        return PreferenceManager2.getInstance().drawableFilterEnabled
            ? BrowserUtil.filterDrawable(getSkinDrawable(skinName, id)) : rawDrawable;
    }

    private Drawable getSkinDrawable(String resourcePackage, int id) {
        Context skinContext = getSkinContext(resourcePackage);
        int realID = translateResourceId(skinContext, id);
        if (realID <= 0) {
            Logger.warn("SkinResource", "not found resource id in package:" + resourcePackage
                + "use default context");
            return this.context.getResources().getDrawable(id);
        }
        return skinContext.getResources().getDrawable(realID);
    }

    public final int getTabCoverWidth() {
        String skinName = getSkinPreference("default_skin_name");
        Context skinContext = getSkinContext(skinName);
        int id = translateResourceId(skinContext, R.dimen.tab_widget_cover_width);
        if (id <= 0) {
            Logger.warn("SkinResource", "not found resource id in package:" + skinName
                + "use default context");
            return this.context.getResources().getDimensionPixelSize(R.dimen.tab_widget_cover_width);
        }
        return skinContext.getResources().getDimensionPixelSize(id);
    }

    public final int getSkinColor(int id) {
        String skinName = getSkinPreference("default_skin_name");
        Context skinContext = getSkinContext(skinName);
        int realID = translateResourceId(skinContext, id);
        if (realID <= 0) {
            Logger.warn("SkinResource", "not found resource id in package:" + skinName
                + "use default context");
            return this.context.getResources().getColor(id);
        }
        return skinContext.getResources().getColor(realID);
    }

    /**
     * A missing preference yields the app's own package name, so by default every lookup resolves
     * against this.context without mapping.
     */
    private String getSkinPreference(String key) {
        return this.context.getSharedPreferences("skin", Context.MODE_PRIVATE).getString(key,
            this.context.getPackageName());
    }

    /**
     * Parses the animation XML from the skin, or from the app when the id does not map. Not-found,
     * parse and IO errors are printed and leave the result null.
     */
    public final Drawable getSkinAnimation(int id) {
        Drawable animation = null;
        String skinId = getSkinPreference("default_skin_name");

        try {
            Context skinContext = getSkinContext(skinId);
            int realID = translateResourceId(skinContext, id);
            if (realID <= 0) {
                Logger.warn("SkinResource", "not found resource id in package:" + skinId
                    + "use default context");
                animation = AnimationDrawable.createFromXml(this.context.getResources(),
                    this.context.getResources().getAnimation(id));
            } else {
                animation = AnimationDrawable.createFromXml(skinContext.getResources(),
                    skinContext.getResources().getAnimation(realID));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return animation;
    }

}
