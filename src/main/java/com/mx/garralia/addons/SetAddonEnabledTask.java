package com.mx.garralia.addons;

final class SetAddonEnabledTask
    implements Runnable
{

    SetAddonEnabledTask(MxAddonsListClientView addonslistclientview, int i)
    {
        view = addonslistclientview;
        addonId = i;
    }

    @Override
    public final void run()
    {
        // The add-on's state is set to the opposite of whether this page is current.
        view.getTabEventListener().onProgressChanged(addonId, !view.isCurrentPage());
    }

    private MxAddonsListClientView view;
    private int addonId;
}
