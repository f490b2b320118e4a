/*
 * Pull parser handler that turns each item element of the quick dial XML into a SiteInfo and
 * appends it to the manager's quickDialList. Attributes are read at the start tag; the version
 * check and the append happen at the matching end tag.
 */
package com.mx.garralia.navigation;

import android.text.TextUtils;
import android.util.Log;

import com.mx.garralia.AppConfig;
import com.mx.braretro.xml.XmlParseHandler;

import org.xmlpull.v1.XmlPullParser;

final class QuickDialXmlHandler extends XmlParseHandler {
    private QuickDialManager manager;
    private SiteInfo currentItem = null;

    protected QuickDialXmlHandler(QuickDialManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onParseEvent(XmlPullParser parser, int eventType) {
        String tagName;
        if (eventType == XmlPullParser.START_TAG) {
            tagName = parser.getName();
            if (tagName.equals("item")) {
                currentItem = new SiteInfo();
                // getAttributeValue with the empty namespace reads unprefixed attributes and
                // returns null when one is missing, so title, url or iconUrl may be null.
                this.currentItem.title = parser.getAttributeValue("", "title");
                this.currentItem.url = parser.getAttributeValue("", "url");
                this.currentItem.iconUrl = parser.getAttributeValue("", "iconurl");

                String supportFrom = parser.getAttributeValue("", "support_from");
                String supportSdk = parser.getAttributeValue("", "support_sdk");
                // A missing or empty support_from or support_sdk becomes 0, which passes any
                // version check; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException out of this method.
                if (TextUtils.isEmpty(supportFrom))
                    supportFrom = "0";
                if (TextUtils.isEmpty(supportSdk))
                    supportSdk = "0";
                this.currentItem.minAppVersion = Integer.parseInt(supportFrom);
                this.currentItem.minSdkVersion = Integer.parseInt(supportSdk);
            }

        } else if (eventType == XmlPullParser.END_TAG) {
            tagName = parser.getName();
            // An item is kept only when both minimums are at or below the running app version code
            // and platform SDK level; for example, support_sdk 8 on SDK 7 drops the item.
            if ((tagName.equalsIgnoreCase("item")) && (this.currentItem.minAppVersion <= AppConfig.versionCode) && (this.currentItem.minSdkVersion <= AppConfig.sdkVersion)) {
                Log.i(tagName, "doParse: title: " + this.currentItem.title);
                this.manager.quickDialList.add(this.currentItem);
            }
        }
    }
}
