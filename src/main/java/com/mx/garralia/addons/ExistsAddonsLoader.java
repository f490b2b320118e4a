package com.mx.garralia.addons;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.mx.braretro.xml.XmlDocumentHandler;

/**
 * Fills listedAddons from the add-ons XML, then has the grid redrawn. It only appends, so the
 * caller must clear the list first.
 */
final class ExistsAddonsLoader extends XmlDocumentHandler
{

    ExistsAddonsLoader(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    @Override
    public final void handleDocument(Document document)
    {
        Element element = document.getDocumentElement();
        if(!"addons".equals(element.getNodeName()))
            return;
        NodeList nodelist = element.getElementsByTagName("addon");
        int i = nodelist.getLength();
        if(i <= 0)
            return;
        for(int j = 0; j < i; j++)
        {
            Element element1 = (Element)nodelist.item(j);
            view.listedAddons.add(new AddonInfo(element1));
        }

        view.getActivity().runOnUiThread(new ExistsAddonsRefreshTask(view));
    }

    private MxExistsAddonsClientView view;
}
