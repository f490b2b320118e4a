/*
 * Runnable that tells the add-on grid's adapter its data changed, so the grid rebinds its visible
 * cells.
 */
package com.mx.garralia.addons;

import android.widget.BaseAdapter;

/**
 * Runnable that redraws the grid of installed add-ons, so that the update badges show once the
 * add-on list is read.
 */
final class ExistsAddonsRefreshTask
    implements Runnable
{

    ExistsAddonsRefreshTask(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    /**
     * The cast needs the grid's adapter to be a BaseAdapter; any other type throws
     * ClassCastException.
     */
    @Override
    public final void run()
    {
        ((BaseAdapter)view.gridView.getAdapter()).notifyDataSetChanged();
    }

    private MxExistsAddonsClientView view;
}
