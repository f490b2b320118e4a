/*
 * Runnable that, when run, makes the add-ons list view's adapter notify its observers that the
 * data changed, so the list redraws.
 */
package com.mx.garralia.addons;

final class AdapterRefreshTask
    implements Runnable
{

    AdapterRefreshTask(MxAddonsListClientView addonslistclientview)
    {
        view = addonslistclientview;
    }

    @Override
    public final void run()
    {
        view.adapter.notifyDataSetChanged();
    }

    private MxAddonsListClientView view;
}
