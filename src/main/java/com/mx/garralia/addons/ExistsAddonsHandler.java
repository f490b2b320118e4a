/*
 * Handler for the installed add-ons view. Only message 100 is acted on: it creates the load
 * callback and then requests the add-ons resource path. Any other what value is ignored.
 */
package com.mx.garralia.addons;

import android.os.Handler;
import android.os.Message;

import com.mx.garralia.ResourceManager;

final class ExistsAddonsHandler extends Handler
{

    ExistsAddonsHandler(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 100:
            break;
        }
        MxExistsAddonsClientView.createLoadCallback(view);
        // The returned instance is not used; getResourcePath is called statically.
        ResourceManager.getInstance();
        MxExistsAddonsClientView.requestUrl(view, ResourceManager.getResourcePath("addons"));
    }

    private MxExistsAddonsClientView view;
}
