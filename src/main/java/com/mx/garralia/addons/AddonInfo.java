/*
 * Parses one add-on entry from a DOM element into package-visible fields. Number attributes go
 * through toInt, and two entries count as the same add-on when their package names match.
 */
package com.mx.garralia.addons;

import org.w3c.dom.Element;

/**
 * One add-on of the "addons" list, read from the attributes of an addon element:
 * name, package, vname, vcode, pkgsize, description, iconurl, url (the APK), pageurl,
 * support_from (lowest app version) and support_sdk (lowest SDK level). A missing number is 0.
 */
final class AddonInfo
{

    AddonInfo(Element element)
    {
        name = element.getAttribute("name");
        packageName = element.getAttribute("package");
        versionName = element.getAttribute("vname");
        // vcode "12" gives 12; an absent attribute comes back from getAttribute as "" and so gives
        // 0.
        versionCode = toInt(element.getAttribute("vcode"));
        size = element.getAttribute("pkgsize");
        description = element.getAttribute("description");
        iconUrl = element.getAttribute("iconurl");
        downloadUrl = element.getAttribute("url");
        pageUrl = element.getAttribute("pageurl");
        minAppVersion = toInt(element.getAttribute("support_from"));
        minSdkVersion = toInt(element.getAttribute("support_sdk"));
    }

    private static int toInt(String s)
    {
        // Text that is not a whole decimal number, such as "1.2" or " 3", throws
        // NumberFormatException out of the constructor.
        return "".equals(s) ? 0 : Integer.parseInt(s);
    }

    /**
     * Two entries are the same add-on when their package names match.
     */
    @Override
    public final boolean equals(Object obj)
    {
        // List lookups such as contains and indexOf find an entry by package alone; e.g. two
        // versions of one package compare equal.
        return obj instanceof AddonInfo && packageName.equals(((AddonInfo)obj).packageName);
    }

    String name;
    String packageName;
    String versionName;
    int versionCode;
    String size;
    String description;
    String iconUrl;
    String downloadUrl;
    String pageUrl;
    int minAppVersion;
    int minSdkVersion;
}
