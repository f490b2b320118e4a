package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class MarketUtils
{

    public MarketUtils()
    {
    }

    public static boolean isVendingInstalled(Context context)
    {
        boolean flag = false;
        try
        {
            // GET_UNINSTALLED_PACKAGES also finds a package that was uninstalled but kept its
            // data, so true does not prove the store can run.
            if(context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES) != null)
                flag = true;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            // A missing package throws here, which leaves the result false.
            namenotfoundexception.printStackTrace();
        }
        return flag;
    }

    public static void openMarketPage(Context context, String s)
    {
        // If no activity handles market: links, startActivity throws ActivityNotFoundException,
        // which this method does not catch.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(s).toString())));
    }
}
