/*
 * Parses a menu resource with a pull parser and adds one entry per item tag to a ContextMenuView
 * through addItem, which creates the entry. Tags other than item, including the menu root and any
 * groups, are passed over, but the tags inside them are still read.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a res/xml menu: a "menu" root holding "item" tags with android:id, android:title and
 * android:icon.
 */
public final class MxMenuInflater {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Context context;

    public MxMenuInflater(Context context) {
        this.context = context;
    }

    /**
     * Adds every item of the menu resource to the menu, in document order. XML and I/O errors are
     * printed and leave the items read so far.
     */
    public final void inflate(int menuId, ContextMenuView menu) {
        XmlResourceParser parser = this.context.getResources().getXml(menuId);
        try {
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // An item without android:id gets id 0.
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                    // A title may be a string resource or plain text.
                    int titleId = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                    // When the title is not a resource, the raw attribute text is used; with no
                    // title at all it is null.
                    CharSequence title = titleId != 0 ? this.context.getText(titleId)
                        : parser.getAttributeValue(ANDROID_NS, "title");
                    int iconId = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                    // Without an icon the entry's image is set to a null drawable, leaving it
                    // empty.
                    Drawable icon = iconId != 0 ? this.context.getResources().getDrawable(iconId) : null;
                    menu.addItem(title, icon, id);
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after an error alike, releasing the parser.
            parser.close();
        }
    }
}
