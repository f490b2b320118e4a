/*
 * Called for each pull-parser event. On an item start tag it reads seven attributes from the empty
 * namespace, turns vcode into an int, and appends a new SkinItem. Every field is overwritten on
 * each item, so no value carries over from one item to the next.
 */
package com.mx.garralia.clientviews;

import com.mx.braretro.xml.XmlParseHandler;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns each <item> element of the skin list XML into a SkinItem appended to the view's
 * catalogueSkins.
 */
final class SkinListParser extends XmlParseHandler
{
    private MxSkinSettingsClientView skinView;
    /**
     * The empty strings last only until the first item is read.
     */
    private String title = "";
    private String url = "";
    private String packageName = "";
    private String versionName = "";
    private String versionCode = "";
    private String iconUrl = "";
    private String pkgSize = "";
    
    protected SkinListParser(MxSkinSettingsClientView skinView)
    {
        this.skinView = skinView;
    }

    @Override
    public final void onParseEvent(XmlPullParser parser, int parseState)
    {
        // Only item start tags are read and every other event
        // is ignored.
        if (parseState == XmlPullParser.START_TAG && parser.getName().equals("item"))
        {
            // getAttributeValue returns null for a missing attribute, so those SkinItem fields can
            // be null.
            title = parser.getAttributeValue("", "title");
            url = parser.getAttributeValue("", "url");
            packageName = parser.getAttributeValue("", "package");
            iconUrl = parser.getAttributeValue("", "iconurl");
            pkgSize = parser.getAttributeValue("", "pkgsize");
            versionCode = parser.getAttributeValue("", "vcode");
            versionName = parser.getAttributeValue("", "vname");
            int vcode;
            
            try
            {
                // A missing or non-numeric vcode throws here and gives -1. For example, "12" gives
                // 12 and "1.2" gives -1.
                vcode = Integer.valueOf(versionCode);
            }
            catch(Exception e)
            {
                e.printStackTrace();

                vcode = -1;
            }
            
            SkinItem skinItem = new SkinItem(skinView, title, packageName, url, iconUrl, pkgSize, versionName, vcode);
            skinView.catalogueSkins.add(skinItem);
        }
    }
}
