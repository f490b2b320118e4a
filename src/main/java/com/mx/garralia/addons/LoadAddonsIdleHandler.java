/*
 * Idle handler that, once the UI thread's message queue goes idle, sets the list view's progress
 * to 20 and requests the add-ons resource.
 */
package com.mx.garralia.addons;

import android.os.MessageQueue;

import com.mx.garralia.ResourceManager;

final class LoadAddonsIdleHandler
    implements MessageQueue.IdleHandler
{

    LoadAddonsIdleHandler(MxAddonsListClientView addonslistclientview)
    {
        view = addonslistclientview;
    }

    @Override
    public final boolean queueIdle()
    {
        view.setProgress(20);
        ResourceManager.getInstance();
        MxAddonsListClientView.requestUrl(view, ResourceManager.getResourcePath("addons"));
        // Returning false removes the handler after this run, so the request is made only once.
        return false;
    }

    private MxAddonsListClientView view;
}
