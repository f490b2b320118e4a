package com.mx.garralia.navigation;

import android.text.TextUtils;
import android.util.Log;

import com.mx.garralia.AppConfig;
import com.mx.braretro.xml.XmlParseHandler;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds one SiteInfo per item element and keeps only items whose limits fit this build.
 */
final class QuickDialXmlHandler extends XmlParseHandler {
    private QuickDialManager manager;
    private SiteInfo currentItem = null;

    protected QuickDialXmlHandler(QuickDialManager paramQuickDialManager) {
        this.manager = paramQuickDialManager;
    }

    @Override
    public final void onParseEvent(XmlPullParser paramXmlPullParser, int paramInt) {
        String str1;
        if (paramInt == XmlPullParser.START_TAG) {
            str1 = paramXmlPullParser.getName();
            if (str1.equals("item")) {
                currentItem = new SiteInfo();
                this.currentItem.title = paramXmlPullParser.getAttributeValue("", "title");
                this.currentItem.url = paramXmlPullParser.getAttributeValue("", "url");
                this.currentItem.iconUrl = paramXmlPullParser.getAttributeValue("", "iconurl");

                String str2 = paramXmlPullParser.getAttributeValue("", "support_from");
                String str3 = paramXmlPullParser.getAttributeValue("", "support_sdk");
                // A missing or empty support_from or support_sdk becomes 0, meaning no minimum.
                // Non-numeric text throws NumberFormatException from parseInt.
                if (TextUtils.isEmpty(str2))
                    str2 = "0";
                if (TextUtils.isEmpty(str3))
                    str3 = "0";
                this.currentItem.minAppVersion = Integer.parseInt(str2);
                this.currentItem.minSdkVersion = Integer.parseInt(str3);
            }

        } else if (paramInt == XmlPullParser.END_TAG) {
            str1 = paramXmlPullParser.getName();
            // An item is kept only if support_from <= AppConfig.versionCode and support_sdk <=
            // AppConfig.sdkVersion. For example, support_sdk="8" is skipped on sdkVersion 7.
            if ((str1.equalsIgnoreCase("item")) && (this.currentItem.minAppVersion <= AppConfig.versionCode) && (this.currentItem.minSdkVersion <= AppConfig.sdkVersion)) {
                Log.i(str1, "doParse: title: " + this.currentItem.title);
                this.manager.quickDialList.add(this.currentItem);
            }
        }
    }
}
