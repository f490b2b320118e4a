/*
 * Parses the add-ons catalogue XML for the list view. Each addon element becomes an AddonInfo that
 * is passed to the view as it is found, while progress moves from 80 to 100. Icon URLs not yet
 * cached are collected and loaded in one batch after the loop.
 */
package com.mx.garralia.addons;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.mx.braretro.xml.XmlDocumentHandler;

final class AddonsListLoader extends XmlDocumentHandler
{

    AddonsListLoader(MxAddonsListClientView addonslistclientview)
    {
        view = addonslistclientview;
    }

    @Override
    public final void handleDocument(Document document)
    {
        Element element = document.getDocumentElement();
        // A document whose root is not addons, or that holds no addon elements, leaves both
        // progress and the list untouched.
        if("addons".equals(element.getNodeName()))
        {
            view.setProgress(80);
            NodeList nodelist = element.getElementsByTagName("addon");
            int i = nodelist.getLength();
            if(i > 0)
            {
                ArrayList arraylist = new ArrayList();
                for(int j = 0; j < i; j++)
                {
                    Element element1 = (Element)nodelist.item(j);
                    AddonInfo addoninfo = new AddonInfo(element1);
                    // Progress climbs over the last 20 points with integer division. For example,
                    // with i = 4 the items give 85, 90, 95 and 100, and the last item always
                    // reaches exactly 100.
                    MxAddonsListClientView.onFoundProduct(view, addoninfo, (80 + ((j + 1) * 20) / i));
                    // Missing or empty URLs are skipped, and so are URLs already in the adapter's
                    // icon cache.
                    if(addoninfo.iconUrl != null && !"".equals(addoninfo.iconUrl) && !view.adapter.iconCache.containsKey(addoninfo.iconUrl))
                        arraylist.add(addoninfo.iconUrl);
                }

                view.finishProgress();
                MxAddonsListClientView.loadIcons(view, arraylist);
            }
        }
    }

    private MxAddonsListClientView view;
}
